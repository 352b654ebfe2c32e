/*
 * Tunes the inherited iron locomotive for speed: the three speed overrides are its only change in
 * behaviour, and m_213728_ returns the express place-item that FleetRegistry assigns at
 * registration.
 */
package com.fennelio.fleet;

import com.fennelio.entity.IronLocomotiveEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/** The express locomotive: an iron locomotive with its own speed and acceleration tuning. */
public class ExpressLocomotiveEntity extends IronLocomotiveEntity {
    public ExpressLocomotiveEntity(EntityType<? extends ExpressLocomotiveEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected double maxDriveSpeed() {
        // Set against the electric locomotive's 0.75, 0.045 and 0.55, this one reaches higher
        // speeds but gains speed more slowly.
        return 0.85;
    }

    @Override
    protected double acceleration() {
        return 0.038;
    }

    @Override
    protected double railSpeedCap() {
        return 0.62;
    }

    @Override
    protected Item m_213728_() {
        return FleetRegistry.EXPRESS_LOCOMOTIVE_ITEM;
    }
}
