package com.fennelio.entity;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingSwapItemsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Engineer-toggled hand-brake state, kept as an in-memory set of
 * locomotive UUIDs.
 */
@Mod.EventBusSubscriber(modid = "fennelio")
public final class HandbrakeState {

    /**
     * Held in memory only, so a restart empties it. The ids of locos that are gone stay in the set
     * until toggled off.
     */
    private static final Set<UUID> MANUAL =
            ConcurrentHashMap.newKeySet();

    private HandbrakeState() {}

    /** Returns false for every UUID that hasn't been explicitly
     *  toggled on. */
    public static boolean isManualEngaged(IronLocomotiveEntity loco) {
        return loco != null && MANUAL.contains(loco.m_20148_());
    }

    /**
     * Toggle the manual engage state for {@code loco} on behalf of
     * {@code player}.  Both directions also mirror to
     * {@link IronLocomotiveEntity#parkingBrake}.
     */
    public static void toggle(IronLocomotiveEntity loco, ServerPlayer player) {
        if (loco == null || player == null) return;
        // Repeats the client's engineer test on the server, so a toggle from anyone else changes
        // nothing.
        if (loco.m_146895_() != player) return;          // engineer-only
        UUID id = loco.m_20148_();
        boolean engaged;
        // The result of remove decides the direction, so one set operation both tests and clears.
        // The set and parkingBrake are always written together.
        if (MANUAL.remove(id)) {
            engaged = false;
            loco.parkingBrake = false;
        } else {
            MANUAL.add(id);
            engaged = true;
            loco.parkingBrake = true;
            // Stop the locomotive on engage.
            loco.m_20256_(Vec3.f_82478_);
        }
        player.m_5661_(Component.m_237115_(engaged
                ? "message.fennelio.handbrake_on"
                : "message.fennelio.handbrake_off"),
                /*overlay*/ true);
    }

    /**
     * F swaps the main-hand and off-hand items by default.  Cancel
     * the swap whenever the player is the active engineer of an
     * {@link IronLocomotiveEntity}; everyone else keeps F intact.
     */
    @SubscribeEvent
    public static void onSwapHands(LivingSwapItemsEvent.Hands event) {
        // The same F press sends the brake toggle from HandbrakeClientHandler. Cancelling here
        // keeps it from also swapping the engineer's items.
        if (!(event.getEntity() instanceof Player p)) return;
        if (p.m_20202_() instanceof IronLocomotiveEntity loco
                && loco.m_146895_() == p) {
            event.setCanceled(true);
        }
    }
}
