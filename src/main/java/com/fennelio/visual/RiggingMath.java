/*
 * Gives the rotation that turns straight down (0,-1,0) onto the direction of a cable end offset,
 * rejecting non-finite or near-zero offsets.
 */
package com.fennelio.visual;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class RiggingMath {
    private RiggingMath() {}
    public static Quaternionf downTo(Vector3f end) {
        if (!Float.isFinite(end.x) || !Float.isFinite(end.y) || !Float.isFinite(end.z) || end.lengthSquared() < 1.0e-10f) {
            throw new IllegalArgumentException("Invalid cable endpoints");
        }
        return new Quaternionf().rotationTo(new Vector3f(0f, -1f, 0f), new Vector3f(end).normalize());
    }
}
