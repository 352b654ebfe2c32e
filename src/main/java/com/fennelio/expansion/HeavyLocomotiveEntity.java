/*
 * Defines a two-seat iron locomotive whose horizontal speed the server caps while it has fuel.
 */
package com.fennelio.expansion;

import com.fennelio.entity.IronLocomotiveEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class HeavyLocomotiveEntity extends IronLocomotiveEntity {
    public HeavyLocomotiveEntity(EntityType<? extends HeavyLocomotiveEntity> type, Level level) { super(type, level); }
    @Override protected int getPassengerCapacity() { return 2; }
    /**
     * Seat 0 sits 1.02 forward and any other index 0.34, both 0.48 up.
     */
    @Override protected Vec3 getSeatOffset(int seatIndex) { return seatIndex == 0 ? new Vec3(0.0D, 0.48D, 1.02D) : new Vec3(0.0D, 0.48D, 0.34D); }

    @Override
    protected void m_6401_(BlockPos pos, BlockState state) {
        super.m_6401_(pos, state);
        // Client copies skip the cap; only the server rescales motion.
        if (m_9236_().f_46443_ || getFuelTicks() <= 0) return;
        // While fuelled, cap horizontal speed at 0.46 blocks per tick.
        Vec3 motion = m_20184_();
        double planar = Math.sqrt(motion.f_82479_ * motion.f_82479_ + motion.f_82481_ * motion.f_82481_);
        if (planar > 0.46D) {
            // Scales x and z alike, keeping direction and vertical motion; e.g. (0.6, y, 0.8) has
            // planar speed 1.0 and becomes (0.276, y, 0.368).
            double scale = 0.46D / planar;
            m_20256_(new Vec3(motion.f_82479_ * scale, motion.f_82480_, motion.f_82481_ * scale));
        }
    }

    @Override protected Item m_213728_() { return ExpansionRegistry.HEAVY_LOCOMOTIVE_ITEM; }
}
