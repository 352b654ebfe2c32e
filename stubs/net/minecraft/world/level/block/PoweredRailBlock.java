// Stand-in for the host (Minecraft 1.20.1): the powered rail, on or off.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class PoweredRailBlock extends BaseRailBlock {
    public static final BooleanProperty f_55215_ = BooleanProperty.create("powered");

    public PoweredRailBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(m_49966_().m_61124_(f_55215_, false));
    }
}
