/*
 * Keeps an invisible light block in place only while a locomotive claims it. Placing the block
 * schedules a check 20 ticks later. Each check either schedules the next one 20 ticks on or
 * replaces the block with air, using hasSource to find a locomotive that has not been removed, has
 * a lit headlight and reports a headlight position equal to this block. The block has no rendered
 * model and an empty shape, so it is never seen or collided with.
 */
package com.fennelio.block;

import com.fennelio.entity.IronLocomotiveEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Invisible headlight block. It rechecks itself every second and turns back into air as soon as
 * no nearby locomotive with a lit headlight points at its position.
 */
public final class TrainLightBlock extends Block {
    public TrainLightBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /**
     * Only locomotives inside the block's unit box widened by 6.0 on every side are searched, so a
     * claim comes only from a locomotive near the position. At least one locomotive passing all
     * three tests is enough to keep the block.
     */
    public static boolean hasSource(ServerLevel level, BlockPos position) {
        return !level.m_6443_(IronLocomotiveEntity.class,
                new AABB(position).m_82400_(6.0), entity -> !entity.m_213877_()
                        && entity.hasLitHeadlight()
                        && entity.getHeadlightPosition().equals(position)).isEmpty();
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos position, BlockState oldState,
                        boolean movedByPiston) {
        // The loop starts only when this level flag is false, so one placement schedules one check
        // 20 ticks (one second) later.
        if (!level.f_46443_) {
            level.m_186460_(position, this, 20);
        }
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos position, RandomSource random) {
        // While a source exists the check reschedules itself. Once none remains, the block becomes
        // air with update flag 3 and schedules nothing more, which ends the loop.
        if (hasSource(level, position)) {
            level.m_186460_(position, this, 20);
        } else {
            level.m_7731_(position, Blocks.f_50016_.m_49966_(), 3);
        }
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos position,
                               CollisionContext context) {
        return Shapes.m_83040_();
    }

    @Override
    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos position) {
        return true;
    }
}
