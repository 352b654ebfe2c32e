/*
 * Each tick, after the parent tick has run and the guards in m_8119_ pass, unloadBelow probes up
 * to three spots under the car along its facing and moves at most ITEMS_PER_TICK items into the
 * first container that takes any. The slots it reads and shrinks belong to the parent cargo car,
 * and the car passes itself as the source of each insert.
 */
package com.fennelio.fleet;

import com.fennelio.entity.AbstractCargoCarEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Hopper car: each tick it unloads up to 16 items from its inventory into a container below its centre
 * or either end, stopping at the first container that accepts anything.
 */
public class HopperCarEntity extends AbstractCargoCarEntity {
    private static final int ITEMS_PER_TICK = 16;

    public HopperCarEntity(EntityType<? extends HopperCarEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!m_9236_().f_46443_ && !m_213877_() && !m_7983_()) {
            unloadBelow();
        }
    }

    /** Pushes items into the container below the car's centre, or below one block back or forward. */
    private void unloadBelow() {
        Vec3 fwd = getTrainFrame(1.0F).forward();
        int moved = 0;
        // Offsets are in blocks along the train's forward vector, centre first, so a container
        // under the middle wins over one behind, and one behind wins over one ahead.
        for (double off : new double[]{0.0D, -1.0D, 1.0D}) {
            BlockPos pos = BlockPos.m_274446_(m_20182_().m_82549_(fwd.m_82490_(off)));
            Container target = HopperBlockEntity.m_59390_(m_9236_(), pos.m_7495_());
            // Skipping the car itself stops it from feeding items back into its own inventory.
            if (target == null || target == this) {
                continue;
            }
            for (int i = 0; i < m_6643_() && moved < ITEMS_PER_TICK; i++) {
                ItemStack stack = m_8020_(i);
                if (stack.m_41619_()) {
                    continue;
                }
                // Example: a slot of 40 with 10 already moved gives want 6; if the target takes 4,
                // left holds 2, pushed is 4, the slot drops by 4 and moved becomes 14.
                int want = Math.min(stack.m_41613_(), ITEMS_PER_TICK - moved);
                ItemStack part = stack.m_41777_();
                part.m_41764_(want);
                ItemStack left = HopperBlockEntity.m_59326_(this, target, part, Direction.UP);
                int pushed = want - left.m_41613_();
                if (pushed > 0) {
                    stack.m_41774_(pushed);
                    moved += pushed;
                }
            }
            // A container that took nothing lets the loop try the next offset with the full
            // budget, while the first one that takes anything ends the call.
            if (moved > 0) {
                target.m_6596_();
                if (f_19797_ % 8 == 0) {
                    m_9236_().m_5594_(null, pos, SoundEvents.f_11997_, SoundSource.BLOCKS, 0.4F, 0.8F);
                }
                return;
            }
        }
    }

    @Override
    protected String getContainerTranslationKey() {
        return "container.fennelio.hopper_car";
    }

    @Override
    protected Item m_213728_() {
        return FleetRegistry.HOPPER_CAR_ITEM;
    }
}
