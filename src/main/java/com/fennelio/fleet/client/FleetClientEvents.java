/*
 * Sets up client rendering during client setup: the queued work pairs each fleet entity type from
 * FleetRegistry with a NativeRailRenderer factory for its FleetModels.Kind, so all three types
 * share one renderer class and differ only in model kind.
 */
package com.fennelio.fleet.client;

import com.fennelio.fleet.FleetRegistry;
import com.fennelio.visual.FleetModels;
import com.fennelio.visual.client.NativeRailRenderer;

import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/** Binds the native-model rail renderer to the three fleet entity types. */
@Mod.EventBusSubscriber(modid = "fennelio", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class FleetClientEvents {
    private FleetClientEvents() {
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        event.enqueueWork(() -> {
            // The type fields are read when this queued work runs, so registration must already
            // have filled them; the factory lambdas are stored and only run later, when a context
            // is passed in.
            EntityRenderers.m_174036_(FleetRegistry.EXPRESS_LOCOMOTIVE_TYPE,
                    ctx -> new NativeRailRenderer<>(ctx, FleetModels.Kind.EXPRESS));
            EntityRenderers.m_174036_(FleetRegistry.ELECTRIC_LOCOMOTIVE_TYPE,
                    ctx -> new NativeRailRenderer<>(ctx, FleetModels.Kind.ELECTRIC));
            EntityRenderers.m_174036_(FleetRegistry.HOPPER_CAR_TYPE,
                    ctx -> new NativeRailRenderer<>(ctx, FleetModels.Kind.HOPPER));
        });
    }
}
