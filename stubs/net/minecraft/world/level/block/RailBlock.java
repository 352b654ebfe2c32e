// Stand-in for the host (Minecraft 1.20.1): the plain rail, in any of the ten shapes.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class RailBlock extends BaseRailBlock {
    public RailBlock(BlockBehaviour.Properties properties) { super(properties); }
}
