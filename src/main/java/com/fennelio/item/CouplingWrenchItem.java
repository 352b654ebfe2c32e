package com.fennelio.item;

import net.minecraft.world.item.Item;

/** The coupling wrench. Coupling itself is done by AbstractTrainCarEntity.tryWrenchInteraction. */
public final class CouplingWrenchItem extends Item {
    public CouplingWrenchItem(Properties properties) {
        super(properties);
    }
}
