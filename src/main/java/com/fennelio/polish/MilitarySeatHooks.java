/*
 * Gives a military car's seat offset: seat 0 sits 3.28 out along the turret yaw, and other seats
 * come from the given array.
 */
package com.fennelio.polish;

import com.fennelio.expansion.MilitaryCarEntity;

import net.minecraft.world.phys.Vec3;

public final class MilitarySeatHooks {
    private MilitarySeatHooks() {}

    public static Vec3 getSeat(MilitaryCarEntity car, int seat, Vec3[] seats) {
        if (seat == 0) {
            double rad = Math.toRadians(car.getTurretYaw(1.0F));
            double reach = 3.28D;
            return new Vec3(Math.sin(rad) * reach, 0.10D, Math.cos(rad) * reach);
        }
        // The index is clamped: seat 7 with three entries reads seats[2], and a negative seat
        // reads seats[0].
        return seats[Math.max(0, Math.min(seat, seats.length - 1))];
    }
}
