/*
 * Repairs saved registry ids in the fennelio namespace. Missing entity type and item keys named
 * fennelio:heavy_crane are pointed at the MilitaryCraneRegistry entries. Every missing item key is
 * also passed to RemovedPlannerMappings.
 */
package com.fennelio.compat;

import com.fennelio.expansion.MilitaryCraneRegistry;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.MissingMappingsEvent;

@Mod.EventBusSubscriber(modid = "fennelio", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class LegacyMappings {
    private LegacyMappings() {}

    @SubscribeEvent
    public static void onMissingMappings(MissingMappingsEvent event) {
        // Only keys in the fennelio namespace are listed.
        for (MissingMappingsEvent.Mapping<EntityType<?>> mapping :
                event.getMappings(ForgeRegistries.Keys.ENTITY_TYPES, "fennelio")) {
            // If the crane type was never registered, the mapping is left untouched instead of
            // remapped to null.
            if ("fennelio:heavy_crane".equals(String.valueOf(mapping.getKey()))
                    && MilitaryCraneRegistry.HEAVY_CRANE_TYPE != null) {
                mapping.remap(MilitaryCraneRegistry.HEAVY_CRANE_TYPE);
            }
        }
        for (MissingMappingsEvent.Mapping<Item> mapping :
                event.getMappings(ForgeRegistries.Keys.ITEMS, "fennelio")) {
            // Runs for every item key first; it acts only on fennelio:rail_planner, so it never
            // overlaps the heavy_crane remap below.
            RemovedPlannerMappings.handle(mapping);
            if ("fennelio:heavy_crane".equals(String.valueOf(mapping.getKey()))
                    && MilitaryCraneRegistry.HEAVY_CRANE_ITEM != null) {
                mapping.remap(MilitaryCraneRegistry.HEAVY_CRANE_ITEM);
            }
        }
    }
}
