// Stand-in for the host (Minecraft 1.20.1): names the block texture atlas.
package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;

public final class InventoryMenu {
    public static final ResourceLocation f_39692_ = new ResourceLocation("minecraft", "textures/atlas/blocks.png");

    private InventoryMenu() {}
}
