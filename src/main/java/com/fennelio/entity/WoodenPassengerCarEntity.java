/*
 * A four-seat passenger car that offers interactions to wrench handling first, then seats the
 * player while a seat is free.
 */
package com.fennelio.entity;

import com.fennelio.registry.ModItems;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class WoodenPassengerCarEntity extends AbstractTrainCarEntity {
    /**
     * Two rows of two seats, at ±0.38 across and ±0.72 along. Capacity follows the length of this
     * array.
     */
    private static final Vec3[] SEATS = {
            new Vec3(-0.38D, 0.62D, -0.72D), new Vec3(0.38D, 0.62D, -0.72D),
            new Vec3(-0.38D, 0.62D, 0.72D), new Vec3(0.38D, 0.62D, 0.72D)
    };

    public WoodenPassengerCarEntity(EntityType<? extends WoodenPassengerCarEntity> type, Level level) {
        super(type, level);
    }

    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        InteractionResult wrench = tryWrenchInteraction(player, hand);
        if (wrench != InteractionResult.PASS) return wrench;
        // A full car passes the interaction on without seating anyone.
        if (m_20197_().size() >= getPassengerCapacity()) return InteractionResult.PASS;
        if (!m_9236_().f_46443_ && player.m_20329_(this)) return InteractionResult.CONSUME;
        return m_9236_().f_46443_ ? InteractionResult.SUCCESS : InteractionResult.PASS;
    }

    @Override protected int getPassengerCapacity() { return SEATS.length; }
    /**
     * Indices past the last seat reuse the final seat instead of throwing.
     */
    @Override protected Vec3 getSeatOffset(int passengerIndex) { return SEATS[Math.min(passengerIndex, SEATS.length - 1)]; }
    @Override protected Item m_213728_() { return ModItems.WOODEN_PASSENGER_CAR.get(); }
}
