// Stand-in for the host (Minecraft 1.20.1): names the type of a block's stored data; the stand-in keeps none.
package net.minecraft.world.level.block.entity;

public abstract class BlockEntity {
}
