// Stand-in for the host (Minecraft 1.20.1): the key of a registry.
package net.minecraft.resources;

public final class ResourceKey<T> {
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation location) { this.location = location; }

    public static <T> ResourceKey<T> create(String path) { return new ResourceKey<>(new ResourceLocation("minecraft", path)); }

    @Override public String toString() { return "ResourceKey[" + location + "]"; }
}
