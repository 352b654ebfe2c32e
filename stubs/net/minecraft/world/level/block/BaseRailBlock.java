// Stand-in for the host (Minecraft 1.20.1): a rail block; its state carries a rail shape.
// A rail placed in its default state takes its shape from the rails beside it.
package net.minecraft.world.level.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.vehicle.AbstractMinecart;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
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

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        // The game reshapes a newly placed rail whatever state it was placed in, and again when
        // its neighbours change.
        if (!state.equals(m_49966_())) return;
        RailShape shape = connect(level, pos);
        if (shape != null) level.m_7731_(pos, state.m_61124_(SHAPE, shape), 3);
    }

    /** Straight toward rails on one axis (rising toward a rail one block up), a curve toward one on each axis. */
    @Nullable
    private static RailShape connect(Level level, BlockPos pos) {
        Direction[] sides = {Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST};
        boolean[] near = new boolean[4];
        boolean[] above = new boolean[4];
        for (int i = 0; i < 4; i++) {
            BlockPos side = pos.m_121945_(sides[i]);
            above[i] = m_49416_(level.m_8055_(side.m_7494_()));
            near[i] = above[i] || m_49416_(level.m_8055_(side)) || m_49416_(level.m_8055_(side.m_7495_()));
        }
        boolean ns = near[0] || near[1], ew = near[2] || near[3];
        if (ew && (!ns || near[2] && near[3])) {
            return above[3] ? RailShape.ASCENDING_EAST : above[2] ? RailShape.ASCENDING_WEST : RailShape.EAST_WEST;
        }
        if (ns && (!ew || near[0] && near[1])) {
            return above[0] ? RailShape.ASCENDING_NORTH : above[1] ? RailShape.ASCENDING_SOUTH : RailShape.NORTH_SOUTH;
        }
        if (!ns) return null;
        // Powered rails get curves here too; in the game they take only straight and ascending
        // shapes.
        return near[1] ? (near[3] ? RailShape.SOUTH_EAST : RailShape.SOUTH_WEST) : (near[3] ? RailShape.NORTH_EAST : RailShape.NORTH_WEST);
    }
}
