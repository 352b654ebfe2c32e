/*
 * Places one train car from an item stack when the item is used on a block. The use handler asks
 * findRail for a rail position and returns FAIL if there is none. When level.f_46443_ is false, it
 * builds the car from the supplied entity type, turns it with initialYaw, names it from the stack
 * and adds it to the level, and only then takes one item. Every FAIL return comes before the stack
 * is touched, so a failed placement never consumes the item.
 */
package com.fennelio.item;

import com.fennelio.entity.AbstractTrainCarEntity;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseRailBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.RailShape;

/** Spawns a single train car on a rail, oriented to the rail's track shape. */
public final class TrainPlacerItem extends Item {
    /**
     * Resolved with get() on each placement rather than in the constructor, so a registry entry
     * that is not yet filled can be passed in; ModItems passes the RegistryObject entries of
     * ModEntities here.
     */
    private final Supplier<? extends EntityType<? extends AbstractTrainCarEntity>> entityType;

    public TrainPlacerItem(Supplier<? extends EntityType<? extends AbstractTrainCarEntity>> entityType, Properties properties) {
        super(properties);
        this.entityType = entityType;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos railPos = findRail(level, context.m_8083_(), context.m_43719_());
        if (railPos == null) {
            return InteractionResult.FAIL;
        }
        if (!level.f_46443_) {
            AbstractTrainCarEntity train = entityType.get().m_20615_(level);
            if (train == null) {
                return InteractionResult.FAIL;
            }
            BlockState railState = level.m_8055_(railPos);
            // Reads the rail's shape with the new car passed in, before the car is positioned; the
            // cast relies on findRail having found railPos through BaseRailBlock.m_49416_.
            RailShape shape = ((BaseRailBlock) railState.m_60734_()).getRailDirection(railState, level, railPos, train);
            // Shapes for which m_61745_ holds get 0.5 added to the rail's second coordinate, all
            // others only 0.1.
            double yOffset = shape.m_61745_() ? 0.5D : 0.1D;
            train.m_7678_(railPos.m_123341_() + 0.5D, railPos.m_123342_() + yOffset, railPos.m_123343_() + 0.5D, initialYaw(shape), 0.0F);
            Player player = context.m_43723_();
            // With no player the heading repeats the starting rotation, e.g. 90 for an EAST_WEST
            // rail.
            train.setTrainHeading(player == null ? initialYaw(shape) : player.m_146908_());
            ItemStack stack = context.m_43722_();
            if (stack.m_41788_()) {
                train.m_6593_(stack.m_41786_());
            }
            if (!level.m_7967_(train)) {
                return InteractionResult.FAIL;
            }
            level.m_5594_(null, railPos, SoundEvents.f_12065_, SoundSource.BLOCKS, 0.8F, 0.9F);
            // The stack shrinks unless a player is present and that player's m_150110_().f_35937_
            // is set; with no player it always shrinks.
            if (player == null || !player.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /** Finds the rail a train car should be placed on: the clicked block, the block beside the clicked face, or the block above. */
    private static BlockPos findRail(Level level, BlockPos clicked, Direction face) {
        if (BaseRailBlock.m_49416_(level.m_8055_(clicked))) {
            return clicked;
        }
        BlockPos adjacent = clicked.m_121945_(face);
        if (BaseRailBlock.m_49416_(level.m_8055_(adjacent))) {
            return adjacent;
        }
        BlockPos above = clicked.m_7494_();
        return BaseRailBlock.m_49416_(level.m_8055_(above)) ? above : null;
    }

    /**
     * EAST_WEST and the two east/west ascending shapes map to 90; NORTH_SOUTH, the north/south
     * ascending shapes and the four curves fall to 0.
     */
    private static float initialYaw(RailShape shape) {
        return switch (shape) {
            case EAST_WEST, ASCENDING_EAST, ASCENDING_WEST -> 90.0F;
            default -> 0.0F;
        };
    }
}
