// Stand-in for the host (Minecraft 1.20.1): what a piston does to a block.
package net.minecraft.world.level.material;

public enum PushReaction {
    NORMAL, DESTROY
}
