/*
 * Computes where a crane car's hook sits in world coordinates: a fixed reach of 3.05 along the
 * car's m_146908_ angle plus the boom yaw, 1.58 above the car.
 */
package com.fennelio.polish;

import com.fennelio.expansion.HeavyCraneCarEntity;

import net.minecraft.world.phys.Vec3;

public final class CraneHooks {
    private CraneHooks() {}

    public static Vec3 hookPosition(HeavyCraneCarEntity car) {
        double rad = Math.toRadians(car.m_146908_() + car.getBoomYaw(1.0F));
        double reach = 3.05D;
        return new Vec3(car.m_20185_() + Math.sin(rad) * reach, car.m_20186_() + 1.58D, car.m_20189_() - Math.cos(rad) * reach);
    }
}
