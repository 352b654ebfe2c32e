/*
 * Connects the mod to the loader. The constructor takes the mod event bus and attaches the block,
 * item, entity and creative-tab deferred registers to it. Registration of the train channel is
 * postponed to common setup.
 */
package com.fennelio;

import com.fennelio.network.TrainNetwork;
import com.fennelio.registry.ModBlocks;
import com.fennelio.registry.ModCreativeTabs;
import com.fennelio.registry.ModEntities;
import com.fennelio.registry.ModItems;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/** The mod's start: registers the deferred registers and the train channel. */
@Mod("fennelio")
public final class FennelioMod {
    public FennelioMod() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        ModBlocks.BLOCKS.register(bus);
        ModItems.ITEMS.register(bus);
        ModEntities.ENTITIES.register(bus);
        ModCreativeTabs.TABS.register(bus);
        // TrainNetwork.register is queued with enqueueWork rather than called inside the listener,
        // so it runs on the setup event's work queue and not on the listener's own call.
        bus.addListener((FMLCommonSetupEvent event) -> event.enqueueWork(TrainNetwork::register));
    }
}
