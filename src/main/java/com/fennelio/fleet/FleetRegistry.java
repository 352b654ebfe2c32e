/*
 * Registers three entity types and their place-items in the mod bus RegisterEvent, writing each
 * one into a public static field that the entity classes, the client renderer setup and the
 * creative-tab handler read later. Every field starts null and is filled only when its registry's
 * callback runs, so any reader that may run earlier must check for null, as addCreativeEntries
 * does. Each place-item holds a supplier over the type field rather than the type itself, so it
 * reads whatever the field holds at the moment it asks.
 */
package com.fennelio.fleet;

import com.fennelio.item.TrainPlacerItem;
import com.fennelio.registry.ModCreativeTabs;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Registers the fleet: the express and electric locomotives, the hopper car, and their place-items.
 * Ids: express_locomotive, electric_locomotive, hopper_car.
 */
@Mod.EventBusSubscriber(modid = "fennelio", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class FleetRegistry {
    public static final ResourceLocation EXPRESS_LOCOMOTIVE_ID = new ResourceLocation("fennelio", "express_locomotive");

    /**
     * Assigned inside the entity-type callback below; the matching ITEM field is assigned by the
     * item callback, and m_213728_ in the entity class returns that item.
     */
    public static EntityType<ExpressLocomotiveEntity> EXPRESS_LOCOMOTIVE_TYPE;
    public static Item EXPRESS_LOCOMOTIVE_ITEM;

    public static final ResourceLocation ELECTRIC_LOCOMOTIVE_ID = new ResourceLocation("fennelio", "electric_locomotive");

    public static EntityType<ElectricLocomotiveEntity> ELECTRIC_LOCOMOTIVE_TYPE;
    public static Item ELECTRIC_LOCOMOTIVE_ITEM;

    public static final ResourceLocation HOPPER_CAR_ID = new ResourceLocation("fennelio", "hopper_car");

    public static EntityType<HopperCarEntity> HOPPER_CAR_TYPE;
    public static Item HOPPER_CAR_ITEM;

    private FleetRegistry() {
    }

    @SubscribeEvent
    public static void onRegister(RegisterEvent event) {
        // Each entity type is registered before its place-item, which looks the type up lazily.
        event.register(ForgeRegistries.Keys.ENTITY_TYPES, EXPRESS_LOCOMOTIVE_ID, () -> {
            // The three builders share every setting except the second value passed to m_20699_,
            // which is 2.2F here and on the electric locomotive but 1.6F on the hopper car; the
            // final call takes a string derived from the same id that the type is registered
            // under.
            EXPRESS_LOCOMOTIVE_TYPE = EntityType.Builder.m_20704_(ExpressLocomotiveEntity::new, MobCategory.MISC)
                    .m_20699_(1.6F, 2.2F)
                    .m_20702_(12)
                    .m_20717_(1)
                    .m_20712_(EXPRESS_LOCOMOTIVE_ID.m_135815_());
            return EXPRESS_LOCOMOTIVE_TYPE;
        });
        event.register(ForgeRegistries.Keys.ITEMS, EXPRESS_LOCOMOTIVE_ID, () -> {
            // The lambda reads the static field each time it is called rather than capturing its
            // value now, so the item sees the type once the entity-type callback has set it, even
            // though the two are built in separate callbacks.
            EXPRESS_LOCOMOTIVE_ITEM = new TrainPlacerItem(() -> EXPRESS_LOCOMOTIVE_TYPE, new Item.Properties().m_41487_(1));
            return EXPRESS_LOCOMOTIVE_ITEM;
        });
        event.register(ForgeRegistries.Keys.ENTITY_TYPES, ELECTRIC_LOCOMOTIVE_ID, () -> {
            ELECTRIC_LOCOMOTIVE_TYPE = EntityType.Builder.m_20704_(ElectricLocomotiveEntity::new, MobCategory.MISC)
                    .m_20699_(1.6F, 2.2F)
                    .m_20702_(12)
                    .m_20717_(1)
                    .m_20712_(ELECTRIC_LOCOMOTIVE_ID.m_135815_());
            return ELECTRIC_LOCOMOTIVE_TYPE;
        });
        event.register(ForgeRegistries.Keys.ITEMS, ELECTRIC_LOCOMOTIVE_ID, () -> {
            ELECTRIC_LOCOMOTIVE_ITEM = new TrainPlacerItem(() -> ELECTRIC_LOCOMOTIVE_TYPE, new Item.Properties().m_41487_(1));
            return ELECTRIC_LOCOMOTIVE_ITEM;
        });
        event.register(ForgeRegistries.Keys.ENTITY_TYPES, HOPPER_CAR_ID, () -> {
            HOPPER_CAR_TYPE = EntityType.Builder.m_20704_(HopperCarEntity::new, MobCategory.MISC)
                    .m_20699_(1.6F, 1.6F)
                    .m_20702_(12)
                    .m_20717_(1)
                    .m_20712_(HOPPER_CAR_ID.m_135815_());
            return HOPPER_CAR_TYPE;
        });
        event.register(ForgeRegistries.Keys.ITEMS, HOPPER_CAR_ID, () -> {
            HOPPER_CAR_ITEM = new TrainPlacerItem(() -> HOPPER_CAR_TYPE, new Item.Properties().m_41487_(1));
            return HOPPER_CAR_ITEM;
        });
    }

    @SubscribeEvent
    public static void addCreativeEntries(BuildCreativeModeTabContentsEvent event) {
        // Items are added only to this one tab and only after their registration callback has run;
        // each null check drops the entry for an item whose field is still unset instead of
        // handing the event a supplier of null.
        if (event.getTab() == ModCreativeTabs.SIMPLE_TRAINS.get()) {
            if (EXPRESS_LOCOMOTIVE_ITEM != null) {
                event.accept(() -> EXPRESS_LOCOMOTIVE_ITEM);
            }
            if (ELECTRIC_LOCOMOTIVE_ITEM != null) {
                event.accept(() -> ELECTRIC_LOCOMOTIVE_ITEM);
            }
            if (HOPPER_CAR_ITEM != null) {
                event.accept(() -> HOPPER_CAR_ITEM);
            }
        }
    }
}
