/*
 * Fills in the inherited cargo car with its container title key and the item returned by
 * m_213728_. Storage handling is inherited.
 */
package com.fennelio.entity;

import com.fennelio.registry.ModItems;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

public final class WoodenCargoCarEntity extends AbstractCargoCarEntity {
    public WoodenCargoCarEntity(EntityType<? extends WoodenCargoCarEntity> type, Level level) {
        super(type, level);
    }

    @Override protected String getContainerTranslationKey() { return "container.fennelio.wooden_cargo_car"; }
    @Override protected Item m_213728_() { return ModItems.WOODEN_CARGO_CAR.get(); }
}
