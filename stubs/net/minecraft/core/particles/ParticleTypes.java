// Stand-in for the host (Minecraft 1.20.1): the particles the mod names by field or by id.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class ParticleTypes {
    public static final SimpleParticleType f_123755_ = new SimpleParticleType("f_123755_");
    public static final SimpleParticleType f_123777_ = new SimpleParticleType("f_123777_");
    public static final SimpleParticleType f_175830_ = register("electric_spark");

    static {
        for (String id : new String[] {"smoke", "poof", "flame"}) register(id);
    }

    private ParticleTypes() {}

    /** Loads the class, so the particles named by id are registered. */
    public static void bootstrap() {}

    private static SimpleParticleType register(String id) {
        SimpleParticleType type = new SimpleParticleType(id);
        ForgeRegistries.PARTICLE_TYPES.register(new ResourceLocation("minecraft", id), type);
        return type;
    }
}
