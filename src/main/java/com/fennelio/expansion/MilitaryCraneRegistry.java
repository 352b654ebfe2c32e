/*
 * Registers the entity types and placer items for the military car and heavy crane car during
 * RegisterEvent. Each created object is stored in a public static field that the entities and
 * client events read. Each item's supplier reads its entity-type field when called, not when the
 * item is built.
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
public final class MilitaryCraneRegistry {
    public static final ResourceLocation MILITARY_CAR_ID = new ResourceLocation("fennelio", "military_car");
    public static final ResourceLocation HEAVY_CRANE_ID = new ResourceLocation("fennelio", "heavy_crane_car");
    public static EntityType<MilitaryCarEntity> MILITARY_CAR_TYPE;
    public static Item MILITARY_CAR_ITEM;
    public static EntityType<HeavyCraneCarEntity> HEAVY_CRANE_TYPE;
    public static Item HEAVY_CRANE_ITEM;

    private MilitaryCraneRegistry() {}

    @SubscribeEvent
    public static void onRegister(RegisterEvent event) {
        // Military car hitbox is 1.78 wide and 1.82 tall, tracked within 12 chunks and updated
        // every tick.
        event.register(ForgeRegistries.Keys.ENTITY_TYPES, MILITARY_CAR_ID, () -> MILITARY_CAR_TYPE = EntityType.Builder.m_20704_(MilitaryCarEntity::new, MobCategory.MISC)
                .m_20699_(1.78F, 1.82F).m_20702_(12).m_20717_(1).m_20712_("military_car"));
        // Placer items stack to 1.
        event.register(ForgeRegistries.Keys.ITEMS, MILITARY_CAR_ID, () -> MILITARY_CAR_ITEM = new TrainPlacerItem(() -> MILITARY_CAR_TYPE, new Item.Properties().m_41487_(1)));
        // Crane hitbox is 1.92 wide and 2.35 tall, tracked within 14 chunks.
        event.register(ForgeRegistries.Keys.ENTITY_TYPES, HEAVY_CRANE_ID, () -> HEAVY_CRANE_TYPE = EntityType.Builder.m_20704_(HeavyCraneCarEntity::new, MobCategory.MISC)
                .m_20699_(1.92F, 2.35F).m_20702_(14).m_20717_(1).m_20712_("heavy_crane_car"));
        event.register(ForgeRegistries.Keys.ITEMS, HEAVY_CRANE_ID, () -> HEAVY_CRANE_ITEM = new TrainPlacerItem(() -> HEAVY_CRANE_TYPE, new Item.Properties().m_41487_(1)));
    }
}
