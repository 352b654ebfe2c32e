/*
 * Registers client renderers for the military car and heavy crane car, and adds their placer items
 * to the mod's train creative tab. Renderer registration is queued through enqueueWork during
 * client setup. Tab entries are skipped for any item field still null.
 */
package com.fennelio.expansion;

import com.fennelio.registry.ModCreativeTabs;

import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "fennelio", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class MilitaryCraneClientEvents {
    private MilitaryCraneClientEvents() {}

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        event.enqueueWork(() -> {
            // Both entity types share one renderer class and differ only in the int argument.
            EntityRenderers.m_174036_(MilitaryCraneRegistry.MILITARY_CAR_TYPE, context -> new MilitaryCraneRenderer<>(context, MilitaryCraneRenderer.MILITARY));
            EntityRenderers.m_174036_(MilitaryCraneRegistry.HEAVY_CRANE_TYPE, context -> new MilitaryCraneRenderer<>(context, MilitaryCraneRenderer.CRANE));
        });
    }

    @SubscribeEvent
    public static void addCreativeEntry(BuildCreativeModeTabContentsEvent event) {
        // Every other creative tab is left unchanged.
        if (event.getTab() != ModCreativeTabs.SIMPLE_TRAINS.get()) return;
        if (MilitaryCraneRegistry.MILITARY_CAR_ITEM != null) event.accept(() -> MilitaryCraneRegistry.MILITARY_CAR_ITEM);
        if (MilitaryCraneRegistry.HEAVY_CRANE_ITEM != null) event.accept(() -> MilitaryCraneRegistry.HEAVY_CRANE_ITEM);
    }
}
