package com.fennelio.client;

import com.fennelio.entity.IronLocomotiveEntity;
import com.fennelio.network.TrainControlPacket;
import com.fennelio.network.TrainNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side toggle of the parking brake for the loco the player
 * currently controls.
 *
 * <p>Listens on {@link InputEvent.Key}.  When the user presses F while
 * seated in an {@link IronLocomotiveEntity} as the engineer and no
 * screen is open, the toggle is sent to the server via
 * {@link TrainNetwork#CHANNEL}.</p>
 */
@Mod.EventBusSubscriber(modid = "fennelio",
        value = Dist.CLIENT)
public final class HandbrakeClientHandler {

    /** GLFW keycode for the F key. */
    private static final int KEY_F = 70;
    /** {@code GLFW_PRESS} — "fresh key down" action from
     *  {@link InputEvent.Key#getAction()}. */
    private static final int PRESS = 1;

    private HandbrakeClientHandler() {}

    @SubscribeEvent
    public static void onKey(InputEvent.Key ev) {
        // Key and action are tested first because they are cheap and reject almost every event. A
        // held F sends repeat actions that differ from PRESS, so one press toggles the brake only
        // once.
        if (ev.getKey() != KEY_F) return;
        if (ev.getAction() != PRESS) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc == null) return;
        if (mc.f_91080_ != null) return;        // a screen is open

        LocalPlayer p = mc.f_91074_;
        if (p == null) return;
        if (!(p.m_20202_() instanceof IronLocomotiveEntity iron)) return;
        // The server repeats this engineer test in HandbrakeState.toggle. This check only avoids
        // sending packets that would change nothing.
        if (iron.m_146895_() != p) return;       // engineer-only

        // 98 = hand-brake toggle command
        TrainNetwork.CHANNEL.sendToServer(
                new TrainControlPacket(98, false));
    }
}
