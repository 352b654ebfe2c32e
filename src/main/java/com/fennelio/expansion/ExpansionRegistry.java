/*
 * Registers six vehicles with Forge, each as an entity type plus a placer item under one shared
 * ResourceLocation in the fennelio namespace; the shared name works because entity types and items
 * live in separate registries. A single RegisterEvent handler receives the event once per
 * registry. Forge calls a register supplier only when the event's registry matches the key passed
 * with it, so the entity-type suppliers and the item suppliers run in different passes. Each
 * supplier builds its object, stores it in a public static field and returns it, and
 * ClientExpansionEvents and the placer items read those fields afterwards.
 */
package com.fennelio.expansion;

import com.fennelio.item.TrainPlacerItem;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

@Mod.EventBusSubscriber(modid = "fennelio", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ExpansionRegistry {
    /**
     * Each id's path is repeated as the string given to the last builder call of the matching
     * entity type, and the two are kept identical for all six vehicles.
     */
    public static final ResourceLocation ANIMAL_CAR_ID =
            new ResourceLocation("fennelio", "wooden_animal_car");
    public static final ResourceLocation TRACK_LAYER_ID =
            new ResourceLocation("fennelio", "track_layer");
    public static final ResourceLocation TANKER_ID =
            new ResourceLocation("fennelio", "tanker_car");
    public static final ResourceLocation HEAVY_LOCOMOTIVE_ID =
            new ResourceLocation("fennelio", "heavy_locomotive");
    public static final ResourceLocation TUNNEL_BORER_ID =
            new ResourceLocation("fennelio", "tunnel_borer");
    public static final ResourceLocation TURNTABLE_ID =
            new ResourceLocation("fennelio", "turntable");

    /**
     * These fields are not final and stay null until the matching supplier in onRegister runs.
     * Each supplier assigns its field on every call, and other classes read the fields directly
     * rather than through the registry.
     */
    public static EntityType<AnimalCarEntity> ANIMAL_CAR_TYPE;
    public static Item ANIMAL_CAR_ITEM;
    public static EntityType<TrackLayerEntity> TRACK_LAYER_TYPE;
    public static Item TRACK_LAYER_ITEM;
    public static EntityType<TankerCarEntity> TANKER_TYPE;
    public static Item TANKER_ITEM;
    public static EntityType<HeavyLocomotiveEntity> HEAVY_LOCOMOTIVE_TYPE;
    public static Item HEAVY_LOCOMOTIVE_ITEM;
    public static EntityType<TunnelBorerEntity> TUNNEL_BORER_TYPE;
    public static Item TUNNEL_BORER_ITEM;
    public static EntityType<TurntableEntity> TURNTABLE_TYPE;
    public static Item TURNTABLE_ITEM;

    private ExpansionRegistry() {}

    @SubscribeEvent
    public static void onRegister(RegisterEvent event) {
        event.register(ForgeRegistries.Keys.ENTITY_TYPES, ANIMAL_CAR_ID, () -> {
            // Every entity type uses MobCategory.MISC and the same chain of builder calls; only
            // the two float arguments, the m_20702_ argument and the closing name string vary
            // between vehicles.
            ANIMAL_CAR_TYPE = EntityType.Builder.m_20704_(AnimalCarEntity::new, MobCategory.MISC)
                    .m_20699_(1.55F, 1.75F).m_20702_(12).m_20717_(1).m_20712_("wooden_animal_car");
            return ANIMAL_CAR_TYPE;
        });
        event.register(ForgeRegistries.Keys.ITEMS, ANIMAL_CAR_ID, () -> {
            // The type is passed as a lambda that reads ANIMAL_CAR_TYPE each time it is called,
            // not as the field's current value. This lets the item be built even if the item pass
            // comes before the entity-type pass, while the field is still null.
            ANIMAL_CAR_ITEM = new TrainPlacerItem(() -> ANIMAL_CAR_TYPE, new Item.Properties().m_41487_(1));
            return ANIMAL_CAR_ITEM;
        });

        event.register(ForgeRegistries.Keys.ENTITY_TYPES, TRACK_LAYER_ID, () -> {
            TRACK_LAYER_TYPE = EntityType.Builder.m_20704_(TrackLayerEntity::new, MobCategory.MISC)
                    .m_20699_(1.60F, 1.20F).m_20702_(12).m_20717_(1).m_20712_("track_layer");
            return TRACK_LAYER_TYPE;
        });
        event.register(ForgeRegistries.Keys.ITEMS, TRACK_LAYER_ID, () -> {
            TRACK_LAYER_ITEM = new TrainPlacerItem(() -> TRACK_LAYER_TYPE, new Item.Properties().m_41487_(1));
            return TRACK_LAYER_ITEM;
        });

        event.register(ForgeRegistries.Keys.ENTITY_TYPES, TANKER_ID, () -> {
            TANKER_TYPE = EntityType.Builder.m_20704_(TankerCarEntity::new, MobCategory.MISC)
                    .m_20699_(1.70F, 1.55F).m_20702_(12).m_20717_(1).m_20712_("tanker_car");
            return TANKER_TYPE;
        });
        event.register(ForgeRegistries.Keys.ITEMS, TANKER_ID, () -> {
            TANKER_ITEM = new TrainPlacerItem(() -> TANKER_TYPE, new Item.Properties().m_41487_(1));
            return TANKER_ITEM;
        });

        event.register(ForgeRegistries.Keys.ENTITY_TYPES, HEAVY_LOCOMOTIVE_ID, () -> {
            HEAVY_LOCOMOTIVE_TYPE = EntityType.Builder.m_20704_(HeavyLocomotiveEntity::new, MobCategory.MISC)
                    .m_20699_(1.80F, 2.25F).m_20702_(12).m_20717_(1).m_20712_("heavy_locomotive");
            return HEAVY_LOCOMOTIVE_TYPE;
        });
        event.register(ForgeRegistries.Keys.ITEMS, HEAVY_LOCOMOTIVE_ID, () -> {
            HEAVY_LOCOMOTIVE_ITEM = new TrainPlacerItem(
                    () -> HEAVY_LOCOMOTIVE_TYPE, new Item.Properties().m_41487_(1));
            return HEAVY_LOCOMOTIVE_ITEM;
        });

        event.register(ForgeRegistries.Keys.ENTITY_TYPES, TUNNEL_BORER_ID, () -> {
            TUNNEL_BORER_TYPE = EntityType.Builder.m_20704_(TunnelBorerEntity::new, MobCategory.MISC)
                    .m_20699_(1.80F, 1.80F).m_20702_(12).m_20717_(1).m_20712_("tunnel_borer");
            return TUNNEL_BORER_TYPE;
        });
        event.register(ForgeRegistries.Keys.ITEMS, TUNNEL_BORER_ID, () -> {
            TUNNEL_BORER_ITEM = new TrainPlacerItem(
                    () -> TUNNEL_BORER_TYPE, new Item.Properties().m_41487_(1));
            return TUNNEL_BORER_ITEM;
        });

        event.register(ForgeRegistries.Keys.ENTITY_TYPES, TURNTABLE_ID, () -> {
            TURNTABLE_TYPE = EntityType.Builder.m_20704_(TurntableEntity::new, MobCategory.MISC)
                    .m_20699_(6.80F, 1.25F).m_20702_(16).m_20717_(1).m_20712_("turntable");
            return TURNTABLE_TYPE;
        });
        event.register(ForgeRegistries.Keys.ITEMS, TURNTABLE_ID, () -> {
            TURNTABLE_ITEM = new TrainPlacerItem(() -> TURNTABLE_TYPE, new Item.Properties().m_41487_(1));
            return TURNTABLE_ITEM;
        });
    }
}
