// Stand-in for the host (Minecraft 1.20.1): an entity's or level's random numbers.
package net.minecraft.util;

import java.util.Random;

public class RandomSource {
    private final Random random;

    public RandomSource(long seed) { random = new Random(seed); }

    public float m_188501_() { return random.nextFloat(); }
    public double m_188583_() { return random.nextGaussian(); }
}
