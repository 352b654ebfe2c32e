/*
 * Client-only wiring for train cars. On client setup, each of the four car entity types gets a
 * TrainRenderer bound to its matching TrainVisualStyle. On every client tick, a Forge-bus handler
 * checks whether the local player rides an IronLocomotiveEntity and, if so, turns the movement
 * keys and the horn key into a TrainControlPacket sent to the server. Static fields remember the
 * last sent input, the ticks since the last send, the previous horn key state and the ridden
 * vehicle id. They are reset whenever the player stops riding or switches locomotive.
 */
package com.fennelio.client;

import com.fennelio.client.render.TrainRenderer;
import com.fennelio.client.render.TrainVisualStyle;
import com.fennelio.entity.IronLocomotiveEntity;
import com.fennelio.network.TrainControlPacket;
import com.fennelio.network.TrainNetwork;
import com.fennelio.registry.ModEntities;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "fennelio", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientEvents {
    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork defers the renderer registration until the setup work queue runs, instead of
        // running it directly in the event handler.
        event.enqueueWork(() -> {
            EntityRenderers.m_174036_(ModEntities.IRON_LOCOMOTIVE.get(),
                    context -> new TrainRenderer<>(context, TrainVisualStyle.IRON_LOCOMOTIVE));
            EntityRenderers.m_174036_(ModEntities.WOODEN_PASSENGER_CAR.get(),
                    context -> new TrainRenderer<>(context, TrainVisualStyle.WOODEN_PASSENGER));
            EntityRenderers.m_174036_(ModEntities.WOODEN_CARGO_CAR.get(),
                    context -> new TrainRenderer<>(context, TrainVisualStyle.WOODEN_CARGO));
            EntityRenderers.m_174036_(ModEntities.IRON_CARGO_CAR.get(),
                    context -> new TrainRenderer<>(context, TrainVisualStyle.IRON_CARGO));
        });
    }

    @Mod.EventBusSubscriber(modid = "fennelio", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static final class ForgeEvents {
        /**
         * Integer.MIN_VALUE can never equal an input of -1, 0 or 1, so the first riding tick
         * always sends a packet.
         */
        private static int lastInput = Integer.MIN_VALUE;
        /**
         * Counts ticks since the last packet and is reset to 0 on each send.
         */
        private static int heartbeat;
        /**
         * Horn key state from the previous tick, used to detect the tick on which the key goes
         * down.
         */
        private static boolean hornWasDown;
        /**
         * -1 means no locomotive is currently ridden.
         */
        private static int lastVehicleId = -1;

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // Only the END phase is handled, so the work runs once per client tick.
            if (event.phase != TickEvent.Phase.END) {
                return;
            }

            Minecraft minecraft = Minecraft.m_91087_();
            // When the player is not riding a locomotive, all state is cleared so that the next
            // ride starts fresh and sends at once.
            if (minecraft.f_91074_ == null
                    || !(minecraft.f_91074_.m_20202_() instanceof IronLocomotiveEntity)) {
                lastInput = Integer.MIN_VALUE;
                heartbeat = 0;
                hornWasDown = false;
                lastVehicleId = -1;
                return;
            }

            int vehicleId = minecraft.f_91074_.m_20202_().m_19879_();
            // Moving straight to a different locomotive forces an immediate send for it. The
            // heartbeat count is left running.
            if (lastVehicleId != vehicleId) {
                lastInput = Integer.MIN_VALUE;
                hornWasDown = false;
                lastVehicleId = vehicleId;
            }

            // The keys count only while this client field is null; otherwise all three inputs read
            // as released.
            boolean controlsActive = minecraft.f_91080_ == null;
            boolean forward = controlsActive && minecraft.f_91066_.f_92085_.m_90857_();
            boolean backward = controlsActive && minecraft.f_91066_.f_92087_.m_90857_();
            // Pressing both keys or neither gives 0, forward alone gives 1 and backward alone
            // gives -1.
            int input = forward == backward ? 0 : forward ? 1 : -1;
            boolean hornDown = controlsActive && minecraft.f_91066_.f_92089_.m_90857_();
            // True only on the first tick the horn key is down, so holding the key sends a single
            // horn event.
            boolean hornPressed = hornDown && !hornWasDown;
            hornWasDown = hornDown;
            // With the input held steady, the tenth tick after a send reaches 10 and triggers the
            // keep-alive, giving at most 10 ticks between packets.
            heartbeat++;

            // Send on change, on horn press, or periodically as a keep-alive.
            if (input != lastInput || hornPressed || heartbeat >= 10) {
                TrainNetwork.CHANNEL.sendToServer(new TrainControlPacket(input, hornPressed));
                lastInput = input;
                heartbeat = 0;
            }
        }
    }

    private ClientEvents() {
    }
}
