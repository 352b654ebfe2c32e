package com.fennelio.expansion;

import com.fennelio.entity.IronLocomotiveEntity;
import com.fennelio.entity.TrainFrame;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Lifts locomotives standing on a turntable, eased by their distance from its centre. */
public final class TurntableLiftHooks {
    /**
     * Ground height per turntable and locomotive UUID. An entry is dropped once its locomotive is
     * outside that turntable's footprint.
     */
    private static final ConcurrentHashMap<List<UUID>, Double> BASE_Y = new ConcurrentHashMap<>();
    private TurntableLiftHooks() {}

    public static void ensureLift(TurntableEntity turntable) {
        if (turntable == null) return;
        Level level = turntable.m_9236_(); if (level == null || level.f_46443_) return;
        TrainFrame f = turntable.getTrainFrame(1F); Vec3 forward = f.forward(), right = f.right();
        for (IronLocomotiveEntity loco : level.m_45976_(IronLocomotiveEntity.class, turntable.m_6921_().m_82400_(4.2))) {
            if (loco == null) continue; List<UUID> id = List.of(turntable.m_20148_(), loco.m_20148_()); double dx = loco.m_20185_() - turntable.m_20185_(), dz = loco.m_20189_() - turntable.m_20189_();
            double ax = dx * forward.f_82479_ + dz * forward.f_82481_, az = dx * right.f_82479_ + dz * right.f_82481_;
            // The footprint is 3.05 blocks along the frame and 1.35 across.
            if (Math.abs(ax) > 3.05 || Math.abs(az) > 1.35) { BASE_Y.remove(id); continue; }
            // Runs from 0 at the centre to 1 at 2.85 along or 1.35 across, with the larger axis
            // winning. At ax 1.425 and az 0, use is 0.5 and the target is 0.525 above base.
            double use = Math.max(Math.min(1.0, Math.abs(ax) / 2.85), Math.min(1.0, Math.abs(az) / 1.35));
            // Re-read near the edge while below the base, so the base follows the height where the
            // locomotive comes on and not the lift it is given.
            Double bottom = BASE_Y.get(id); if (bottom == null || use > 0.92 && loco.m_20186_() < bottom) { bottom = loco.m_20186_(); BASE_Y.put(id, bottom); }
            double t = 1.0 - use; double target = bottom + 1.05 * (t * t * (3 - 2 * t));
            // Move at most 0.2 blocks per tick toward the target height.
            double now = loco.m_20186_(); double step = target - now;
            if (step > 0.20) step = 0.20; if (step < -0.20) step = -0.20; now += step;
            // Changes under 0.001 are not written.
            if (Math.abs(now - loco.m_20186_()) > 0.001) loco.m_7678_(loco.m_20185_(), now, loco.m_20189_(), loco.m_146908_(), 0f);
        }
    }
}
