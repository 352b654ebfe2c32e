// Stand-in for the host (Minecraft 1.20.1): who asks for a block's shape.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
}
