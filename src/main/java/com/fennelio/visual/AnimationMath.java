/*
 * Float helpers that smooth angles and positions between ticks for animation.
 */
package com.fennelio.visual;

public final class AnimationMath {
    private AnimationMath() {}

    public static float wrap(float degrees) {
        float d = degrees % 360f;
        // Java's % keeps the sign, so the result lands in [-180, 180): 350 becomes -10 and -190
        // becomes 170.
        return d >= 180f ? d - 360f : d < -180f ? d + 360f : d;
    }

    public static float blend(float previous, float current, float partialTick) {
        float t = Math.max(0f, Math.min(1f, partialTick));
        // Smoothstep on the clamped tick: t = 0.5 gives halfway, and values outside 0..1 are
        // treated as the ends.
        return previous + (current - previous) * t * t * (3f - 2f * t);
    }

    public static float yaw(float current, float target, float partialTick) {
        // Turns the short way round: current 170 and target -170 give wrap(-340) = 20, a 20 degree
        // turn.
        return current + blend(0f, wrap(target - current), partialTick);
    }

    /** Local position of a crank pin for the given wheel angle. */
    public static float[] crank(float degrees) {
        double radians = Math.toRadians(degrees);
        return new float[] {-FleetModels.CRANK * (float) Math.sin(radians), FleetModels.CRANK * (float) Math.cos(radians)};
    }
}
