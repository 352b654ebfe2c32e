/*
 * A concrete cargo car that supplies only its menu translation key and its dropped item, taking
 * its 54-slot storage and coupling behaviour from the parent classes.
 */
package com.fennelio.entity;

import com.fennelio.registry.ModItems;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

public final class IronCargoCarEntity extends AbstractCargoCarEntity {
    public IronCargoCarEntity(EntityType<? extends IronCargoCarEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected String getContainerTranslationKey() {
        return "container.fennelio.iron_cargo_car";
    }

    @Override
    protected Item m_213728_() {
        return ModItems.IRON_CARGO_CAR.get();
    }
}
