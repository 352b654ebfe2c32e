/*
 * Builds a right-up-forward basis from a heading, then maps car-local offsets to world positions
 * and to a rotation.
 */
package com.fennelio.entity;

import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Quaternionf;

/** A car-local frame: +X right, +Y up, +Z toward the rear end. */
public record TrainFrame(Vec3 origin, Vec3 forward, Vec3 right, Vec3 up) {
    public static final double MODEL_HEIGHT = 0.2D;

    public static TrainFrame of(Vec3 origin, Vec3 direction) {
        Vec3 forward = direction.m_82541_();
        // A near-zero heading falls back to +Z. Then forward (0,0,1) gives right = (-1,0,0) and up
        // = (0,1,0).
        if (forward.m_165925_() < 1.0E-8D) forward = new Vec3(0, 0, 1);
        Vec3 right = forward.m_82537_(new Vec3(0, 1, 0)).m_82541_();
        return new TrainFrame(origin, forward, right, right.m_82537_(forward).m_82541_());
    }

    public Vec3 localToWorld(double x, double y, double z) {
        return origin
                .m_82549_(right.m_82490_(x))
                .m_82549_(up.m_82490_(y))
                .m_82546_(forward.m_82490_(z));
    }

    public Quaternionf rotation() {
        Matrix3f basis = new Matrix3f();
        basis.setColumn(0, right.m_252839_());
        basis.setColumn(1, up.m_252839_());
        // The third column is -forward, so local +Z points to the rear. setFromNormalized relies
        // on the orthonormal basis that of builds.
        basis.setColumn(2, forward.m_82548_().m_252839_());
        return new Quaternionf().setFromNormalized(basis);
    }
}
