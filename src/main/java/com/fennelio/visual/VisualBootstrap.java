/*
 * Registers the visual channel's message during common setup, deferred through enqueueWork so it
 * runs on the main thread.
 */
package com.fennelio.visual;

import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

@Mod.EventBusSubscriber(modid = "fennelio", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class VisualBootstrap {
    @SubscribeEvent
    public static void setup(FMLCommonSetupEvent event) {
        event.enqueueWork(VisualNetwork::init);
    }
}
