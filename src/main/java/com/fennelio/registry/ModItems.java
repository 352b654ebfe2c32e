/*
 * Registers five items under namespace "fennelio": one TrainPlacerItem for each entity type of
 * ModEntities, each under the same path as its entity, plus the coupling wrench. Each placer
 * receives the RegistryObject itself rather than its value, so the entity type is looked up only
 * when a placement builds a car.
 */
package com.fennelio.registry;

import com.fennelio.item.CouplingWrenchItem;
import com.fennelio.item.TrainPlacerItem;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "fennelio");

    public static final RegistryObject<Item> IRON_LOCOMOTIVE = ITEMS.register("iron_locomotive",
            () -> new TrainPlacerItem(ModEntities.IRON_LOCOMOTIVE, new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> WOODEN_PASSENGER_CAR = ITEMS.register("wooden_passenger_car",
            () -> new TrainPlacerItem(ModEntities.WOODEN_PASSENGER_CAR, new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> WOODEN_CARGO_CAR = ITEMS.register("wooden_cargo_car",
            () -> new TrainPlacerItem(ModEntities.WOODEN_CARGO_CAR, new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> IRON_CARGO_CAR = ITEMS.register("iron_cargo_car",
            () -> new TrainPlacerItem(ModEntities.IRON_CARGO_CAR, new Item.Properties().m_41487_(1)));
    /**
     * All five items call m_41487_(1); only the wrench adds m_41503_(256).
     */
    public static final RegistryObject<Item> COUPLING_WRENCH = ITEMS.register("coupling_wrench",
            () -> new CouplingWrenchItem(new Item.Properties().m_41487_(1).m_41503_(256)));

    private ModItems() {
    }
}
