/*
 * Checks what loading the mod registers: every car type with its placer item, the wrench, the
 * light block, and both network channels. It also checks that the creative tab lists 16 items
 * beginning with a fixed five, and that the MissingMappingsEvent handler remaps, ignores or leaves
 * old ids. The mod is loaded once, in load, before all the tests.
 */
package com.fennelio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fennelio.expansion.MilitaryCraneRegistry;
import com.fennelio.network.TrainControlPacket;
import com.fennelio.network.TrainNetwork;
import com.fennelio.registry.ModCreativeTabs;
import com.fennelio.visual.VisualNetwork;
import com.fennelio.visual.VisualSnapshot;

import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.MissingMappingsEvent;
import net.minecraftforge.registries.MissingMappingsEvent.Mapping;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LoadingTest {
    @BeforeAll
    static void load() { ModLoader.load(); }

    private static ResourceLocation id(String path) { return new ResourceLocation("fennelio", path); }

    @Test
    void loadingRegistersEveryTypeItemBlockAndChannel() {
        // Each id in TestWorld.CARS must name both an entity type and an item. A car that is added
        // without its placer item fails here, and the id appears as the message.
        for (String car : TestWorld.CARS) {
            assertNotNull(ForgeRegistries.ENTITY_TYPES.getValue(id(car)), car);
            assertNotNull(ForgeRegistries.ITEMS.getValue(id(car)), car);
        }
        assertNotNull(ForgeRegistries.ENTITY_TYPES.getValue(id("iron_locomotive")));
        assertNotNull(ForgeRegistries.ITEMS.getValue(id("coupling_wrench")));
        assertNotNull(ForgeRegistries.BLOCKS.getValue(id("train_light")));
        assertTrue(TrainNetwork.CHANNEL.isRegistered(TrainControlPacket.class));
        assertTrue(VisualNetwork.CHANNEL.isRegistered(VisualSnapshot.class));
    }

    @Test
    void creativeTabListsTheBaseItemsThenTheOthers() {
        List<String> shown = ModCreativeTabs.SIMPLE_TRAINS.get().getDisplayItems().stream()
                .map(ItemStack::m_41720_).map(item -> ForgeRegistries.ITEMS.getKey(item).m_135815_()).toList();
        // 16 is the 15 ids in TestWorld.CARS plus coupling_wrench. Only the first five entries
        // have a checked order; for the rest, only their presence is checked.
        assertEquals(16, shown.size());
        assertEquals(List.of("iron_locomotive", "wooden_passenger_car", "wooden_cargo_car", "iron_cargo_car", "coupling_wrench"), shown.subList(0, 5));
        assertTrue(shown.containsAll(TestWorld.CARS));
    }

    @Test
    void oldWorldKeysAreRemappedIgnoredOrLeftMissing() {
        // The same old id, heavy_crane, is missing from both the entity-type registry and the item
        // registry, and each mapping must get its own target from MilitaryCraneRegistry.
        Mapping<?> oldCrane = new Mapping<>(id("heavy_crane"));
        Mapping<?> oldCraneItem = new Mapping<>(id("heavy_crane"));
        Mapping<?> planner = new Mapping<>(id("rail_planner"));
        // steam_tram is an id the handler has no rule for, so its mapping must keep the DEFAULT
        // action and a null target.
        Mapping<?> other = new Mapping<>(id("steam_tram"));
        // Forge's event bus runs handlers during post, so the mappings can be checked straight
        // after this call.
        MinecraftForge.EVENT_BUS.post(new MissingMappingsEvent(Map.of(
                ForgeRegistries.Keys.ENTITY_TYPES, List.of(oldCrane),
                ForgeRegistries.Keys.ITEMS, List.of(oldCraneItem, planner, other))));
        assertSame(MilitaryCraneRegistry.HEAVY_CRANE_TYPE, oldCrane.getTarget());
        assertSame(MilitaryCraneRegistry.HEAVY_CRANE_ITEM, oldCraneItem.getTarget());
        assertEquals(Mapping.Action.IGNORE, planner.getAction());
        assertEquals(Mapping.Action.DEFAULT, other.getAction());
        assertNull(other.getTarget());
    }
}
