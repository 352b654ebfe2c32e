// Stand-in for the host (Minecraft 1.20.1): a sprite's corner UVs on its atlas.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public record TextureAtlasSprite(ResourceLocation name, float m_118409_, float m_118410_, float m_118411_, float m_118412_) {
}
