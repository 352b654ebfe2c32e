// Stand-in for the host (Minecraft 1.20.1): how a buffer is drawn, by name.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public record RenderType(String name) {
    public static RenderType m_110458_(ResourceLocation texture) { return new RenderType("entity_solid:" + texture); }
}
