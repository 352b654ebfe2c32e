// Stand-in for the host (Minecraft 1.20.1): a rail block; its state carries a rail shape.
package net.minecraft.world.level.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.vehicle.AbstractMinecart;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.RailShape;

public abstract class BaseRailBlock extends Block {
    public static final EnumProperty<RailShape> SHAPE = EnumProperty.create("shape");

    protected BaseRailBlock(BlockBehaviour.Properties properties) {
        super(properties.m_60910_());
        registerDefaultState(m_49966_().m_61124_(SHAPE, RailShape.NORTH_SOUTH));
    }

    public static boolean m_49416_(BlockState state) { return state.m_60734_() instanceof BaseRailBlock; }

    public RailShape getRailDirection(BlockState state, BlockGetter level, BlockPos pos, @Nullable AbstractMinecart cart) {
        return state.m_61143_(SHAPE);
    }
}
