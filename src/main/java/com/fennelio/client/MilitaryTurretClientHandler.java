/*
 * Turns a MilitaryCarEntity into a gunner seat on the client while the local player is its first
 * passenger. In that state attack presses are swallowed and sent to the server as command 99, the
 * camera is held in first person, the field of view is narrowed, the held hand is hidden and a
 * reticle is drawn each GUI frame. Every handler re-derives gunner state through currentTurret
 * instead of caching it. onGui also detects entry and exit, using previousCamera and wasGunner to
 * put back the player's own camera mode afterwards.
 */
package com.fennelio.client;

import com.fennelio.expansion.MilitaryCarEntity;
import com.fennelio.network.TrainControlPacket;
import com.fennelio.network.TrainNetwork;

import java.util.List;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "fennelio", value = Dist.CLIENT)
public final class MilitaryTurretClientHandler {
    /**
     * Camera mode captured on the first gunner frame; null outside gunner mode or when no options
     * object was available to read.
     */
    private static CameraType previousCamera;
    /**
     * True once a frame has been drawn as gunner, so onGui can tell entry (capture the camera) and
     * exit (restore it) apart from steady state.
     */
    private static boolean wasGunner;

    private MilitaryTurretClientHandler() {}

    /**
     * Returns the car only when the local player sits at passenger index 0; any other seat, or no
     * client or player, gives null and every handler then does nothing.
     */
    private static MilitaryCarEntity currentTurret() {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc == null ? null : mc.f_91074_;
        if (player == null) return null;
        if (!(player.m_20202_() instanceof MilitaryCarEntity car)) return null;
        List<?> passengers = car.m_20197_();
        return !passengers.isEmpty() && passengers.get(0) == player ? car : null;
    }

    @SubscribeEvent
    public static void onAttack(InputEvent.InteractionKeyMappingTriggered event) {
        // Cancelling drops the normal attack and setSwingHand(false) skips the arm swing, so the
        // fire packet is the only effect of the click.
        if (!event.isAttack() || currentTurret() == null) return;
        event.setSwingHand(false);
        event.setCanceled(true);
        // 99 = turret fire command
        TrainNetwork.CHANNEL.sendToServer(new TrainControlPacket(99, false));
    }

    @SubscribeEvent
    public static void onGui(RenderGuiEvent.Post event) {
        final Minecraft mc = Minecraft.m_91087_();
        if (currentTurret() == null) {
            // Runs only on the first frame after gunner mode ends; the fields are cleared right
            // after, so later frames skip the restore.
            if (wasGunner && previousCamera != null && mc != null && mc.f_91066_ != null) {
                mc.f_91066_.m_92157_(previousCamera);
            }
            wasGunner = false;
            previousCamera = null;
            return;
        }
        // Capture only on entry; capturing on every frame would save the forced FIRST_PERSON and
        // restore that instead.
        if (!wasGunner && mc != null && mc.f_91066_ != null) {
            previousCamera = mc.f_91066_.m_92176_();
        }
        wasGunner = true;
        // Reapplied every frame, so a camera switch made while gunning is undone on the next
        // frame.
        if (mc != null && mc.f_91066_ != null) mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
        GuiGraphics g = event.getGuiGraphics();
        // Centre of the scaled GUI, e.g. a width of 481 gives centerX 240 through integer
        // division.
        final int centerX = g.m_280182_() / 2;
        final int centerY = g.m_280206_() / 2;
        // ARGB colours; the translucent black shadow is drawn first so the reticle strips land on
        // top of it.
        final int reticle = 0xE060FF60;
        final int shadow = 0xB0000000;
        // Shadow behind the cross arms
        g.m_280509_(centerX - 18, centerY - 1, centerX - 5, centerY + 2, shadow);
        g.m_280509_(centerX + 5, centerY - 1, centerX + 18, centerY + 2, shadow);
        g.m_280509_(centerX - 1, centerY - 18, centerX + 2, centerY - 5, shadow);
        g.m_280509_(centerX - 1, centerY + 5, centerX + 2, centerY + 18, shadow);
        // Cross arms
        g.m_280509_(centerX - 17, centerY, centerX - 5, centerY + 1, reticle);
        // Each arm is a one-pixel strip from 5 to 17 pixels off centre, leaving a gap around the
        // pip; its shadow above is one pixel larger on every side.
        g.m_280509_(centerX + 5, centerY, centerX + 17, centerY + 1, reticle);
        g.m_280509_(centerX, centerY - 17, centerX + 1, centerY - 5, reticle);
        g.m_280509_(centerX, centerY + 5, centerX + 1, centerY + 17, reticle);
        // Center pip
        g.m_280509_(centerX - 1, centerY - 1, centerX + 2, centerY + 2, reticle);
        // Corner brackets: top-left, top-right, bottom-left, bottom-right
        g.m_280509_(centerX - 28, centerY - 20, centerX - 18, centerY - 19, reticle);
        // Each corner bracket is two strips, one horizontal and one vertical, meeting 28 pixels
        // across and 20 pixels off the centre.
        g.m_280509_(centerX - 28, centerY - 20, centerX - 27, centerY - 10, reticle);
        g.m_280509_(centerX + 18, centerY - 20, centerX + 28, centerY - 19, reticle);
        g.m_280509_(centerX + 27, centerY - 20, centerX + 28, centerY - 10, reticle);
        g.m_280509_(centerX - 28, centerY + 19, centerX - 18, centerY + 20, reticle);
        g.m_280509_(centerX - 28, centerY + 10, centerX - 27, centerY + 20, reticle);
        g.m_280509_(centerX + 18, centerY + 19, centerX + 28, centerY + 20, reticle);
        g.m_280509_(centerX + 27, centerY + 10, centerX + 28, centerY + 20, reticle);
    }

    @SubscribeEvent
    public static void onFov(ViewportEvent.ComputeFov event) {
        // Narrows the view while gunning, e.g. a field of view of 70 becomes 54.6.
        if (currentTurret() != null) event.setFOV(event.getFOV() * 0.78D);
    }

    @SubscribeEvent
    public static void onHand(RenderHandEvent event) {
        // Suppresses the held-item render so it does not cover the reticle.
        if (currentTurret() != null) event.setCanceled(true);
    }
}
