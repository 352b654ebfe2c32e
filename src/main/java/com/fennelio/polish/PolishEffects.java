/*
 * Turns how a train car's speed and angle change from one call to the next into motion cues and
 * particle effects. tickTrain keeps a State per car in a static map. From raw per-call differences
 * it builds smoothed acceleration, jerk and turn rate, plus impact and brake-heat levels that
 * decay. It also emits sparks, smoke and puffs at wheel, coupler-end, turntable and crane points.
 * The public getters scale and clamp that same State, and they return 0 for a car that tickTrain
 * has not recorded yet. turretFire works apart from the map and emits a burst only on a
 * ServerLevel.
 */
package com.fennelio.polish;

import com.fennelio.entity.AbstractTrainCarEntity;
import com.fennelio.entity.TrainFrame;
import com.fennelio.expansion.HeavyCraneCarEntity;
import com.fennelio.expansion.MilitaryCarEntity;

import java.lang.reflect.Field;
import java.util.WeakHashMap;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class PolishEffects {
    /**
     * Holds the per-car history that tickTrain writes and the getters read. The keys are weak, so
     * an entry can go once nothing else references its car.
     */
    private static final WeakHashMap<AbstractTrainCarEntity, State> STATE = new WeakHashMap<>();
    /**
     * One cached field is shared by every car: it is looked up on the first Turntable-named car
     * seen and reused for later ones.
     */
    private static Field turntableRotationTickField;

    /**
     * speed and yaw hold the previous call's raw values. accel, jerk and turn are smoothed
     * per-call changes, impact and brakeHeat stay in 0 to 1 and decay, and tick counts the updates
     * after the first.
     */
    private static final class State {
        double speed;
        double accel;
        double jerk;
        float yaw;
        float turn;
        float impact;
        float brakeHeat;
        int tick;

        State(double speed, float yaw) {
            this.speed = speed;
            this.yaw = yaw;
        }
    }

    private PolishEffects() {}

    /**
     * Looks the path up under the minecraft namespace and returns null on any exception; every
     * caller skips its effect when it gets null.
     */
    private static ParticleOptions particle(String path) {
        try {
            return (ParticleOptions) ForgeRegistries.PARTICLE_TYPES.getValue(new ResourceLocation("minecraft", path));
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Java's % keeps the sign, so both ends are folded into [-180, 180): 350 becomes -10, and -200
     * becomes 160.
     */
    private static float wrap(float value) {
        float v = value % 360.0F;
        if (v >= 180.0F) v -= 360.0F;
        if (v < -180.0F) v += 360.0F;
        return v;
    }

    private static float clamp(float value, float min, float max) {
        return value < min ? min : value > max ? max : value;
    }

    private static State state(AbstractTrainCarEntity car) {
        return STATE.get(car);
    }

    /**
     * Acceleration tilts the pitch the opposite way: accel 0.01 gives -0.7, and 0.03 would give
     * -2.1, which is clamped to -1.35.
     */
    public static float getMotionPitch(AbstractTrainCarEntity car) {
        State s = state(car);
        if (s == null) return 0.0F;
        return clamp((float)(-s.accel * 70.0D), -1.35F, 1.35F);
    }

    public static float getMotionRoll(AbstractTrainCarEntity car) {
        State s = state(car);
        if (s == null) return 0.0F;
        // The magnitude grows with speed times turn and is capped at 1.20; speed 0.5 with turn 3
        // gives 0.51, and the sign follows turn.
        float roll = (float)Math.min(1.20D, s.speed * Math.abs(s.turn) * 0.34D);
        return s.turn < 0.0F ? -roll : roll;
    }

    public static float getBogieSteer(AbstractTrainCarEntity car) {
        State s = state(car);
        if (s == null) return 0.0F;
        // turn 10 gives 6.2, which is clamped to 4.20.
        return clamp(s.turn * 0.62F, -4.20F, 4.20F);
    }

    public static float getLongitudinalJolt(AbstractTrainCarEntity car) {
        State s = state(car);
        if (s == null) return 0.0F;
        // jerk 0.005 gives 0.425.
        return clamp((float)(s.jerk * 85.0D), -0.85F, 0.85F);
    }

    public static float getImpact(AbstractTrainCarEntity car) {
        State s = state(car);
        return s == null ? 0.0F : s.impact;
    }

    public static float getBrakeHeat(AbstractTrainCarEntity car) {
        State s = state(car);
        return s == null ? 0.0F : s.brakeHeat;
    }

    public static float getTurn(AbstractTrainCarEntity car) {
        State s = state(car);
        return s == null ? 0.0F : s.turn;
    }

    /**
     * Substrings are tested in order and the first match wins, so a name that contains both
     * HeavyCrane and Tanker gets 1.48.
     */
    private static double wheelZ(AbstractTrainCarEntity car) {
        String n = car.getClass().getSimpleName();
        if (n.contains("HeavyCrane")) return 1.48D;
        if (n.contains("HeavyLocomotive")) return 1.52D;
        if (n.contains("Military")) return 1.28D;
        if (n.contains("TunnelBorer")) return 1.36D;
        if (n.contains("TrackLayer")) return 1.30D;
        if (n.contains("Tanker")) return 1.08D;
        if (n.contains("Animal")) return 1.15D;
        if (n.contains("Passenger")) return 1.12D;
        return 1.08D;
    }

    private static double wheelX(AbstractTrainCarEntity car) {
        String n = car.getClass().getSimpleName();
        // The wider offset of 0.79 goes to any name with Heavy, Military or TunnelBorer; every
        // other name gets 0.68.
        return n.contains("Heavy") || n.contains("Military") || n.contains("TunnelBorer") ? 0.79D : 0.68D;
    }

    /**
     * These values are the same kind of first-match lookup and give the coupler-end z used for
     * jolt puffs.
     */
    private static double halfLength(AbstractTrainCarEntity car) {
        String n = car.getClass().getSimpleName();
        if (n.contains("HeavyCrane")) return 2.20D;
        if (n.contains("HeavyLocomotive")) return 2.24D;
        if (n.contains("Military")) return 1.88D;
        if (n.contains("TunnelBorer")) return 1.82D;
        if (n.contains("TrackLayer")) return 1.72D;
        if (n.contains("Tanker")) return 1.86D;
        if (n.contains("Animal")) return 1.78D;
        if (n.contains("Passenger")) return 1.78D;
        return 1.72D;
    }

    // Reads the turntable's private rotation counter by reflection; 0 for other cars or on failure.
    private static int turntableRotationTick(AbstractTrainCarEntity car) {
        if (!car.getClass().getSimpleName().contains("Turntable")) return 0;
        try {
            if (turntableRotationTickField == null) {
                // getDeclaredField looks only at this exact class, so a subclass whose field is
                // inherited fails and yields 0.
                turntableRotationTickField = car.getClass().getDeclaredField("rotationTick");
                turntableRotationTickField.setAccessible(true);
            }
            return turntableRotationTickField.getInt(car);
        } catch (Throwable ignored) {
            return 0;
        }
    }

    /**
     * Each call measures against the values stored by the previous call, so how often it is called
     * sets the scale of every threshold below.
     */
    public static void tickTrain(AbstractTrainCarEntity car) {
        if (car == null) return;
        Level level = car.m_9236_();
        // Nothing is tracked unless level.f_46443_ is true.
        if (level == null || !level.f_46443_) return;
        Vec3 v = car.m_20184_();
        if (v == null) return;
        // Speed uses only the f_82479_ and f_82481_ components of v.
        double speed = Math.sqrt(v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_);
        float yaw = car.m_146908_();
        State s = STATE.get(car);
        // On the first call only a baseline is stored, so the first deltas never start from zero.
        if (s == null) {
            STATE.put(car, new State(speed, yaw));
            return;
        }
        s.tick++;
        double delta = speed - s.speed;
        double jerk = delta - s.accel;
        float dyaw = wrap(yaw - s.yaw);
        // These are exponential averages: with s.turn 0 and dyaw 10, turn becomes 4.2.
        s.jerk = s.jerk * 0.72D + jerk * 0.28D;
        s.accel = s.accel * 0.68D + delta * 0.32D;
        s.turn = s.turn * 0.58F + dyaw * 0.42F;
        // For example, delta 0.02 gives 0.4, jerk 0.01 gives 0.13 and dyaw 5 gives 0.09, for a
        // total of 0.62; the result is capped at 1.
        float impact = (float)Math.min(1.0D, Math.abs(delta) * 20.0D + Math.abs(jerk) * 13.0D + Math.abs(dyaw) * 0.018D);
        // A new spike replaces the level only if it is higher; otherwise impact keeps 84% of
        // itself on each call.
        s.impact = Math.max(s.impact * 0.84F, impact);
        // brake is positive when the car slowed down; s.speed still holds the previous value here.
        double brake = s.speed - speed;
        float turnAbs = Math.abs(dyaw);
        // For example, speed 0.4, turn 2 and brake 0.02 give 0.4 × (0.36 + 1.2) = 0.624, which
        // passes the 0.52 spark threshold.
        double slide = speed * (turnAbs * 0.18D + (brake > 0.0D ? brake * 60.0D : 0.0D));
        boolean braking = speed > 0.08D && brake > 0.018D;
        boolean slip = speed > 0.13D && turnAbs > 1.15F;
        // Speed 0.5 with turn 4 gives 0.36, which is capped at 0.45.
        float slipHeat = slip ? (float)Math.min(0.45D, speed * turnAbs * 0.18D) : 0.0F;
        // Braking sets heat to at least 0.72, plus any slip heat, capped at 1; afterwards it cools
        // by 2.5% per call.
        s.brakeHeat = Math.max(s.brakeHeat * 0.975F, Math.min(1.0F, (braking ? 0.72F : 0.0F) + slipHeat));

        // Sparks fire only on even ticks.
        if ((braking || slip || slide > 0.52D) && (s.tick & 1) == 0) {
            ParticleOptions sparks = particle("electric_spark");
            if (sparks != null) {
                TrainFrame frame = car.getTrainFrame(1.0F);
                double wx = wheelX(car);
                double wz = wheelZ(car);
                // These are the four wheel contact points in car-local coordinates, at ±wx across
                // and ±wz along the car, just above the rail.
                double[][] wheels = new double[][] {{-wx,0.025D,-wz},{wx,0.025D,-wz},{-wx,0.025D,wz},{wx,0.025D,wz}};
                for (int i = 0; i < wheels.length; i++) {
                    if (((s.tick + i) & 1) != 0) continue;
                    Vec3 p = frame.localToWorld(wheels[i][0], wheels[i][1], wheels[i][2]);
                    double sx=(i&1)==0?-1:1;
                    level.m_7106_(sparks,p.f_82479_,p.f_82480_,p.f_82481_,sx*(braking?0.055D:0.035D),0.022D,-0.025D);
                }
            }
            // Because this sits inside the even-tick branch, smoke appears only when tick is a
            // multiple of 10.
            if ((braking || s.brakeHeat > 0.70F) && (s.tick % 5) == 0) {
                ParticleOptions smoke = particle("smoke");
                if (smoke != null) {
                    TrainFrame frame = car.getTrainFrame(1.0F);
                    double wz = wheelZ(car);
                    double[] axles = new double[] {-wz, wz};
                    for (double az : axles) {
                        Vec3 p = frame.localToWorld(0.0D, 0.055D, az);
                        level.m_7106_(smoke,p.f_82479_,p.f_82480_,p.f_82481_,0.0D,0.010D,0.0D);
                    }
                }
            }
        }

        // A sharp jerk while moving puffs at both coupler ends, checked every third tick.
        if (Math.abs(jerk) > 0.020D && speed > 0.025D && (s.tick % 3) == 0) {
            ParticleOptions poof = particle("poof");
            ParticleOptions sparks = particle("electric_spark");
            TrainFrame frame = car.getTrainFrame(1.0F);
            double zz = halfLength(car);
            if (poof != null) {
                Vec3 f=frame.localToWorld(0.0D,0.42D,-zz);
                Vec3 b=frame.localToWorld(0.0D,0.42D, zz);
                level.m_7106_(poof,f.f_82479_,f.f_82480_,f.f_82481_,0.0D,0.015D,0.0D);
                level.m_7106_(poof,b.f_82479_,b.f_82480_,b.f_82481_,0.0D,0.015D,0.0D);
            }
            if (sparks != null && Math.abs(jerk) > 0.032D) {
                // A strong jolt adds one spark at a single end: the -z end when jerk is positive
                // and the +z end otherwise.
                Vec3 p = frame.localToWorld(0.0D,0.34D,jerk>0.0D?-zz:zz);
                level.m_7106_(sparks,p.f_82479_,p.f_82480_,p.f_82481_,0.0D,0.018D,0.0D);
            }
        }

        // The turntable emits sparks every third tick while it rotates, and smoke when tick is a
        // multiple of 9.
        if (turntableRotationTick(car) > 0 && (s.tick % 3) == 0) {
            ParticleOptions sparks = particle("electric_spark");
            ParticleOptions smoke = particle("smoke");
            if (sparks != null) {
                TrainFrame frame = car.getTrainFrame(1.0F);
                Vec3 p = frame.localToWorld(2.55D, 0.32D, 2.28D);
                level.m_7106_(sparks,p.f_82479_,p.f_82480_,p.f_82481_,0.018D,0.028D,-0.010D);
            }
            if (smoke != null && (s.tick % 9) == 0) {
                TrainFrame frame = car.getTrainFrame(1.0F);
                Vec3 p = frame.localToWorld(2.50D, 0.40D, 2.22D);
                level.m_7106_(smoke,p.f_82479_,p.f_82480_,p.f_82481_,0.0D,0.008D,0.0D);
            }
        }

        if (car instanceof HeavyCraneCarEntity crane) {
            float lift = crane.getLiftFraction();
            // The lift sparks only while the lift is partway between 1.5% and 98.5%, every fifth
            // tick.
            if (lift > 0.015F && lift < 0.985F && (s.tick % 5) == 0) {
                ParticleOptions sparks = particle("electric_spark");
                if (sparks != null) {
                    TrainFrame frame = car.getTrainFrame(1.0F);
                    Vec3 p = frame.localToWorld(0.38D,1.55D,0.40D);
                    level.m_7106_(sparks,p.f_82479_,p.f_82480_,p.f_82481_,0.012D,0.018D,0.006D);
                }
            }
        }

        // The baseline is saved last, because every step above reads it as the previous call's
        // value.
        s.speed = speed;
        s.yaw = yaw;
    }

    /**
     * The burst point is 2.62 out from 2.00 above the car, along the player's yaw and pitch. With
     * yaw 0 and pitch 0 it lands at x +0, y +2.00, z +2.62.
     */
    public static void turretFire(MilitaryCarEntity car, Player player) {
        if (car == null || player == null || !(car.m_9236_() instanceof ServerLevel level)) return;
        double yaw = Math.toRadians(player.m_146908_());
        double pitch = Math.toRadians(player.m_146909_());
        double cos = Math.cos(pitch);
        double x = car.m_20185_() - Math.sin(yaw) * cos * 2.62D;
        double y = car.m_20186_() + 2.00D - Math.sin(pitch) * 2.62D;
        double z = car.m_20189_() + Math.cos(yaw) * cos * 2.62D;
        ParticleOptions sparks = particle("electric_spark");
        ParticleOptions flame = particle("flame");
        ParticleOptions smoke = particle("smoke");
        // Three separate bursts are sent to m_8767_, and each one is skipped when its particle
        // lookup failed.
        if (flame != null) level.m_8767_(flame,x,y,z,5,0.045D,0.045D,0.045D,0.025D);
        if (sparks != null) level.m_8767_(sparks,x,y,z,8,0.055D,0.055D,0.055D,0.17D);
        if (smoke != null) level.m_8767_(smoke,x,y,z,3,0.035D,0.035D,0.035D,0.012D);
    }
}
