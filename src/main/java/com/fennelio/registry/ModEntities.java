/*
 * Registers the four train car entity types under namespace "fennelio", each built from its entity
 * constructor in MobCategory.MISC. ModItems hands these RegistryObject fields to TrainPlacerItem
 * as suppliers, so placement resolves them with get() at use time. All four builders share the
 * same chain and differ only in the second m_20699_ argument and their names.
 */
package com.fennelio.registry;

import com.fennelio.entity.IronCargoCarEntity;
import com.fennelio.entity.IronLocomotiveEntity;
import com.fennelio.entity.WoodenCargoCarEntity;
import com.fennelio.entity.WoodenPassengerCarEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "fennelio");

    /**
     * Every builder passes its own registry path again to m_20712_, and uses 1.45 as the first
     * m_20699_ value with 12 and 1 for the next two calls.
     */
    public static final RegistryObject<EntityType<IronLocomotiveEntity>> IRON_LOCOMOTIVE = ENTITIES.register("iron_locomotive",
            () -> EntityType.Builder.m_20704_(IronLocomotiveEntity::new, MobCategory.MISC)
                    .m_20699_(1.45F, 1.65F)
                    .m_20702_(12)
                    .m_20717_(1)
                    .m_20712_("iron_locomotive"));

    public static final RegistryObject<EntityType<WoodenPassengerCarEntity>> WOODEN_PASSENGER_CAR = ENTITIES.register("wooden_passenger_car",
            () -> EntityType.Builder.m_20704_(WoodenPassengerCarEntity::new, MobCategory.MISC)
                    .m_20699_(1.45F, 1.55F)
                    .m_20702_(12)
                    .m_20717_(1)
                    .m_20712_("wooden_passenger_car"));

    /**
     * The second m_20699_ value here is 1.25, the lowest of the four; the locomotive has 1.65 and
     * the other two cars 1.55.
     */
    public static final RegistryObject<EntityType<WoodenCargoCarEntity>> WOODEN_CARGO_CAR = ENTITIES.register("wooden_cargo_car",
            () -> EntityType.Builder.m_20704_(WoodenCargoCarEntity::new, MobCategory.MISC)
                    .m_20699_(1.45F, 1.25F)
                    .m_20702_(12)
                    .m_20717_(1)
                    .m_20712_("wooden_cargo_car"));

    public static final RegistryObject<EntityType<IronCargoCarEntity>> IRON_CARGO_CAR = ENTITIES.register("iron_cargo_car",
            () -> EntityType.Builder.m_20704_(IronCargoCarEntity::new, MobCategory.MISC)
                    .m_20699_(1.45F, 1.55F)
                    .m_20702_(12)
                    .m_20717_(1)
                    .m_20712_("iron_cargo_car"));

    private ModEntities() {
    }
}
