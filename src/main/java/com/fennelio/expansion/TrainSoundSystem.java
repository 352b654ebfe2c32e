/*
 * Each tick, measures a train car's horizontal speed, plays a repeating rolling sound whose
 * interval, volume and pitch depend on that speed, and plays a one-off start or stop sound when
 * speed crosses thresholds against the previous tick's value, which a weak map keeps per car.
 */
package com.fennelio.expansion;

import com.fennelio.entity.AbstractTrainCarEntity;
import com.fennelio.polish.PolishSoundHooks;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Plays rolling, start and stop sounds for train cars on the server. */
public final class TrainSoundSystem {
    private static final Map<AbstractTrainCarEntity, Double> LAST_SPEED = new WeakHashMap<>();

    private TrainSoundSystem() {}

    public static void tick(AbstractTrainCarEntity entity) {
        Level level = entity.m_9236_();
        if (level == null || level.f_46443_) {
            PolishSoundHooks.tick(entity);
            return;
        }
        Vec3 movement = entity.m_20184_();
        double speed = Math.sqrt(movement.f_82479_ * movement.f_82479_ + movement.f_82481_ * movement.f_82481_);
        // A car's first tick compares its speed to itself, so no start or stop sound fires.
        double last = LAST_SPEED.getOrDefault(entity, speed);
        int time = entity.f_19797_;

        if (speed > 0.035) {
            // For example, speed 0.15 repeats every 11 ticks.
            int interval = speed > 0.22 ? 8 : speed > 0.1 ? 11 : 15;
            if (time % interval == 0) {
                // Speed 0.1 gives 0.102; the 0.20 cap applies above roughly 0.545.
                float volume = (float) Math.min(0.20, 0.08 + speed * 0.22);
                float pitch = speed > 0.20 ? 1.62F : 1.48F;
                level.m_5594_(null, entity.m_20183_(), SoundEvents.f_12070_,
                        SoundSource.BLOCKS, volume, pitch);
            }
        }
        if (last < 0.018 && speed > 0.065) {
            level.m_5594_(null, entity.m_20183_(), SoundEvents.f_11672_,
                    SoundSource.BLOCKS, 0.20F, 1.28F);
        }
        if (last > 0.075 && speed < 0.018) {
            level.m_5594_(null, entity.m_20183_(), SoundEvents.f_12055_,
                    SoundSource.BLOCKS, 0.34F, 1.50F);
        }
        // Stored only after both comparisons, which need the earlier speed.
        LAST_SPEED.put(entity, speed);
        PolishSoundHooks.tick(entity);
    }
}
