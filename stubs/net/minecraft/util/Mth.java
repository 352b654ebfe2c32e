// Stand-in for the host (Minecraft 1.20.1): the math helpers the mod calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static float m_14177_(float degrees) {
        float d = degrees % 360.0F;
        if (d >= 180.0F) d -= 360.0F;
        if (d < -180.0F) d += 360.0F;
        return d;
    }
    public static double m_14139_(double t, double a, double b) { return a + t * (b - a); }
    public static float m_14179_(float t, float a, float b) { return a + t * (b - a); }
    public static double m_14008_(double v, double min, double max) { return v < min ? min : Math.min(v, max); }
    public static int m_14045_(int v, int min, int max) { return v < min ? min : Math.min(v, max); }
    /**
     * Exact Math.sin here; the game reads a lookup table, so values differ slightly.
     */
    public static float m_14031_(float radians) { return (float) Math.sin(radians); }
}
