/*
 * Wires the expansion vehicles into the client. During client setup it pairs each of the six
 * entity types from ExpansionRegistry with a renderer factory. When creative tabs are built, it
 * adds their placer items to the SIMPLE_TRAINS tab. Both handlers read ExpansionRegistry's public
 * static fields, which are assigned only when that class's registration suppliers run, so the tab
 * handler checks each item for null before offering it.
 */
package com.fennelio.expansion;

import com.fennelio.registry.ModCreativeTabs;

import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * value = Dist.CLIENT keeps this subscriber off a dedicated server, so the renderer classes it
 * names are loaded only where rendering exists.
 */
@Mod.EventBusSubscriber(modid = "fennelio", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientExpansionEvents {
    private ClientExpansionEvents() {}

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork defers the body to the main thread after the parallel setup dispatch, so
        // these calls do not run at the same time as other mods' setup.
        event.enqueueWork(() -> {
            EntityRenderers.m_174036_(ExpansionRegistry.ANIMAL_CAR_TYPE, AnimalCarRenderer::new);
            EntityRenderers.m_174036_(ExpansionRegistry.TRACK_LAYER_TYPE, TrackLayerRenderer::new);

            // The remaining vehicles share one renderer, selected by model index.
            EntityRenderers.m_174036_(ExpansionRegistry.TANKER_TYPE, context ->
                    new ExpansionTrainRenderer<>(context, ExpansionTrainRenderer.TANKER));
            EntityRenderers.m_174036_(ExpansionRegistry.HEAVY_LOCOMOTIVE_TYPE, context ->
                    new ExpansionTrainRenderer<>(context, ExpansionTrainRenderer.HEAVY));
            EntityRenderers.m_174036_(ExpansionRegistry.TUNNEL_BORER_TYPE, context ->
                    new ExpansionTrainRenderer<>(context, ExpansionTrainRenderer.BORER));
            EntityRenderers.m_174036_(ExpansionRegistry.TURNTABLE_TYPE, context ->
                    new ExpansionTrainRenderer<>(context, ExpansionTrainRenderer.TURNTABLE));
        });
    }

    @SubscribeEvent
    public static void addCreativeEntry(BuildCreativeModeTabContentsEvent event) {
        // Only the fennelio tab gets these entries; any other tab returns at once.
        if (event.getTab() != ModCreativeTabs.SIMPLE_TRAINS.get()) return;
        // A null field means that item's supplier never ran, and the check leaves the item out
        // rather than handing the tab a supplier that yields null.
        if (ExpansionRegistry.ANIMAL_CAR_ITEM != null) {
            event.accept(() -> ExpansionRegistry.ANIMAL_CAR_ITEM);
        }
        if (ExpansionRegistry.TRACK_LAYER_ITEM != null) {
            event.accept(() -> ExpansionRegistry.TRACK_LAYER_ITEM);
        }
        if (ExpansionRegistry.TANKER_ITEM != null) {
            event.accept(() -> ExpansionRegistry.TANKER_ITEM);
        }
        if (ExpansionRegistry.HEAVY_LOCOMOTIVE_ITEM != null) {
            event.accept(() -> ExpansionRegistry.HEAVY_LOCOMOTIVE_ITEM);
        }
        if (ExpansionRegistry.TUNNEL_BORER_ITEM != null) {
            event.accept(() -> ExpansionRegistry.TUNNEL_BORER_ITEM);
        }
        if (ExpansionRegistry.TURNTABLE_ITEM != null) {
            event.accept(() -> ExpansionRegistry.TURNTABLE_ITEM);
        }
    }
}
