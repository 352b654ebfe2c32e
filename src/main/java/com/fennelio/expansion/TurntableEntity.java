/*
 * Holds an entity in place as a railway turntable whose bridge heading is kept snapped to
 * multiples of 90 degrees; that heading drives both a manual turn and an automatic docking
 * routine. An empty-hand interaction collects slow cars on the bridge, or the docked locomotive,
 * records their offsets, and starts a timed animation that m_8119_ advances every tick. While no
 * turn runs, the server side instead steps the docking state machine and then
 * TurntableLiftHooks.ensureLift. Docking captures the nearest approaching locomotive, eases it to
 * the centre, freezes it, and lets it roll off the far end once it moves forward. At setup and
 * after each turn, the rail blocks in a cross around the centre are replaced by one straight line
 * along the bridge.
 */
package com.fennelio.expansion;

import com.fennelio.entity.AbstractTrainCarEntity;
import com.fennelio.entity.IronLocomotiveEntity;
import com.fennelio.polish.TurntableControlHooks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/** Turntable that turns its bridge and the cars on it by 90 degrees and docks approaching locomotives automatically. */
public final class TurntableEntity extends AbstractTrainCarEntity {
    private static final int ROTATION_TICKS = 34;
    // Half-length of the inner rail cross rebuilt by syncInnerRails.
    private static final int INNER_RADIUS = 3;

    private static final double AUTO_CAPTURE_BACK = 4.75;
    private static final double AUTO_CAPTURE_LATERAL = 1.05;
    /**
     * Minimum distance in blocks that an entering locomotive is pushed toward the centre each
     * tick, so it still arrives if it has slowed or stopped.
     */
    private static final double AUTO_DOCK_STEP = 0.18;
    /**
     * Along-track distance past the centre at which a leaving locomotive is released; the lift is
     * removed linearly over this distance.
     */
    private static final double AUTO_EXIT_END = 4.10;
    private static final double DOCK_LIFT = 0.14;
    /**
     * Parallel lists: starts.get(i) holds the capture data for rotating.get(i), with dx and dz
     * relative to the turntable and y absolute, so both must be cleared and filled together.
     */
    private final List<AbstractTrainCarEntity> rotating = new ArrayList<>();
    private final List<double[]> starts = new ArrayList<>(); // dx, y, dz, yaw
    private int rotationTick;
    /**
     * NaN marks a heading not yet taken; the first tick snaps it from the entity yaw and lays the
     * rails.
     */
    private float bridgeYaw = Float.NaN;
    private float rotationStartYaw;
    private float rotationTargetYaw;
    // Locomotive currently being docked, held or released by the automatic docking.
    private AbstractTrainCarEntity dockedCar;
    /**
     * 0 means no locomotive is docked; clearDocking resets to it.
     */
    private int dockState; // 1 = entering, 2 = centered/frozen, 3 = leaving
    /**
     * Height of the locomotive when captured; lifted positions are 0.92 above it, and leaving
     * restores it.
     */
    private double dockTrackY;

    public TurntableEntity(EntityType<? extends TurntableEntity> type, Level level) {
        super(type, level);
        parkingBrake = true;
    }

    @Override protected int getPassengerCapacity() { return 0; }

    @Override public void m_8119_() {
        // The turntable stays in place: clear its motion around the normal train-car tick.
        m_20256_(Vec3.f_82478_);
        super.m_8119_();
        m_20256_(Vec3.f_82478_);
        if (Float.isNaN(bridgeYaw)) {
            bridgeYaw = snap90(m_146908_());
            syncInnerRails(true);
        }
        // While a turn animates, docking and lifting are skipped, so only animateRotation moves
        // the captured cars.
        if (rotationTick > 0) {
            animateRotation();
        } else if (!m_9236_().f_46443_) {
            updateAutomaticDocking();
            TurntableLiftHooks.ensureLift(this);
        }
        m_20256_(Vec3.f_82478_);
        // Re-applied every tick so the heading always matches bridgeYaw, even after super.m_8119_
        // has run.
        setTrainHeading(bridgeYaw);
    }

    @Override public InteractionResult m_6096_(Player player, InteractionHand hand) {
        InteractionResult wrenchResult = tryWrenchInteraction(player, hand);
        if (wrenchResult != InteractionResult.PASS) {
            return wrenchResult;
        }
        if (!player.m_21120_(hand).m_41619_()) return InteractionResult.PASS;
        // A non-null result from the control hooks takes over the interaction before any turn is
        // considered.
        InteractionResult controlResult = TurntableControlHooks.preInteract(this, player, hand);
        if (controlResult != null) return controlResult;
        // A second request during a turn is refused rather than restarting the animation from a
        // moving yaw.
        if (rotationTick > 0) {
            tell(player, "Plataforma giratoria: ya est\u00e1 girando.");
            return InteractionResult.CONSUME;
        }
        if (Float.isNaN(bridgeYaw)) bridgeYaw = snap90(m_146908_());
        rotating.clear();
        starts.clear();
        List<AbstractTrainCarEntity> cars = m_9236_().m_45976_(
                AbstractTrainCarEntity.class, m_6921_().m_82400_(4.7));
        for (AbstractTrainCarEntity car : cars) {
            if (car == this) continue;
            Vec3 vel = car.m_20184_();
            // The docked locomotive is always taken; any other car needs vel.m_165925_() at most
            // 0.06 and must pass isOverBridge.
            if ((car == dockedCar || vel.m_165925_() <= 0.06) && (car == dockedCar || isOverBridge(car, bridgeYaw))) {
                rotating.add(car);
                // Offsets are relative to the turntable so animateRotation can rotate them about
                // its centre.
                starts.add(new double[]{car.m_20185_() - m_20185_(), car.m_20186_(), car.m_20189_() - m_20189_(), car.m_146908_()});
            }
        }
        rotationStartYaw = snap90(bridgeYaw);
        // Example: bridgeYaw 268 snaps to 270; plus 90 gives 360, normalized to 0. When
        // player.m_6144_() is true, 270 minus 90 gives 180.
        rotationTargetYaw = normalizeYaw(rotationStartYaw + (player.m_6144_() ? -90f : 90f));

        // Stop the captured cars and align them with the bridge before the animated turn starts.
        for (AbstractTrainCarEntity car : rotating) {
            if (car == null) continue;
            car.m_20256_(new Vec3(0, 0, 0));
            car.m_7678_(car.m_20185_(), car.m_20186_(), car.m_20189_(), rotationStartYaw, 0);
            car.setTrainHeading(rotationStartYaw);
        }
        // Set to 1 here; the next tick's animateRotation does the first step.
        rotationTick = 1;
        if (rotating.isEmpty()) tell(player, "Plataforma en movimiento: giro de 90 grados iniciado.");
        else tell(player, "Locomotora asegurada: giro de 90 grados iniciado.");
        return InteractionResult.CONSUME;
    }

    /**
     * Captures an approaching locomotive, eases it to the bridge centre, holds it
     * there, and releases it toward the far end once it drives forward again.
     */
    private void updateAutomaticDocking() {
        if (Float.isNaN(bridgeYaw)) bridgeYaw = snap90(m_146908_());

        // A removed car is let go. A new capture only records the car and its track height. The
        // car is first moved on the next tick.
        if (dockedCar != null && dockedCar.m_213877_()) clearDocking();
        if (dockedCar == null) {
            AbstractTrainCarEntity approach = findApproachLocomotive();
            if (approach != null) {
                dockedCar = approach;
                dockState = 1;
                dockTrackY = approach.m_20186_();
            }
            return;
        }

        double ax = dockedCar.m_20185_() - m_20185_();
        double az = dockedCar.m_20189_() - m_20189_();
        double rad = Math.toRadians(bridgeYaw);
        double sin = Math.sin(rad);
        double cos = Math.cos(rad);
        // Bridge-local offsets: along the track and across it. Entering runs from
        // negative "along" up to the centre at 0.
        double along = -ax * sin + az * cos;
        double cross = ax * cos + az * sin;
        // Release bounds (7 along, 3 across, 3 vertical) are wider than capture bounds, so the
        // lift and centring moves do not drop a captured car.
        if (Math.abs(along) > 7.0 || Math.abs(cross) > 3.0 || Math.abs(dockedCar.m_20186_() - m_20186_()) > 3.0) {
            clearDocking();
            return;
        }

        Vec3 motion = dockedCar.m_20184_();
        // Velocity projected on the bridge's along axis; positive means toward the far end.
        double componentAlong = -motion.f_82479_ * sin + motion.f_82481_ * cos;
        if (dockState == 1) {
            // Example: along -4.0 with componentAlong 0.05 moves by 0.18 to -3.82; progress is
            // 0.265, the smoothstep curve 0.174, so y is dockTrackY plus 0.16.
            double movement = Math.max(AUTO_DOCK_STEP, componentAlong);
            // Capped at 0 so the car never overshoots the centre while entering.
            along = Math.min(0.0, along + movement);
            // Cross offset decays each tick: 1.0, 0.42, 0.18, 0.07, 0.03, so a car one block off
            // reaches the 0.06 limit after five ticks.
            cross *= 0.42;
            double progress = clamp01(1.0 - Math.abs(along) / 5.2);
            double curve = progress * progress * (3.0 - 2.0 * progress);
            double y = dockTrackY + 0.92 * curve;
            placeOnBridge(dockedCar, along, cross, y, bridgeYaw);
            dockedCar.m_20256_(Vec3.f_82478_);
            // Both the along and cross limits must hold before the car is frozen exactly at the
            // centre.
            if (along >= -0.08 && Math.abs(cross) <= 0.06) {
                dockState = 2;
                placeOnBridge(dockedCar, 0.0, 0.0, dockTrackY + 0.92, bridgeYaw);
                dockedCar.m_20256_(Vec3.f_82478_);
            }
        } else if (dockState == 2) {
            // Forward motion above 0.012 starts the exit; anything less keeps the car pinned at
            // the centre every tick.
            if (componentAlong > 0.012) {
                dockState = 3;
                // Starts the exit 0.10 past the centre with at least 0.09 blocks per tick of speed
                // along the bridge.
                placeOnBridge(dockedCar, 0.10, 0.0, dockTrackY + 0.92, bridgeYaw);
                dockedCar.m_20256_(new Vec3(-sin * Math.max(0.09, componentAlong), 0,
                    cos * Math.max(0.09, componentAlong)));
            } else {
                placeOnBridge(dockedCar, 0.0, 0.0, dockTrackY + 0.92, bridgeYaw);
                dockedCar.m_20256_(Vec3.f_82478_);
            }
        } else {
            // Along is re-read from the car's real position each tick and advanced by at least
            // 0.1, so an exit from 0.10 takes at most 40 ticks.
            double movement = Math.max(0.1, componentAlong);
            along = Math.min(AUTO_EXIT_END + 0.35, along + movement);
            // Example: at along 2.05, unlift is 0.5 and the car sits 0.46 above dockTrackY.
            double unlift = clamp01(along / AUTO_EXIT_END);
            placeOnBridge(dockedCar, along, cross * 0.35, dockTrackY + 0.92 * (1.0 - unlift), bridgeYaw);
            dockedCar.m_20256_(new Vec3(-sin * movement, 0.0, cos * movement));
            if (along >= AUTO_EXIT_END) {
                // At the end the car is set back to dockTrackY, centred, and given its along-track
                // speed before release.
                placeOnBridge(dockedCar, along, 0.0, dockTrackY, bridgeYaw);
                dockedCar.m_20256_(new Vec3(-sin * movement, 0.0, cos * movement));
                clearDocking();
            }
        }
    }

    /** Finds the nearest locomotive moving toward the bridge centre along its track. */
    private AbstractTrainCarEntity findApproachLocomotive() {
        List<AbstractTrainCarEntity> near = m_9236_().m_45976_(AbstractTrainCarEntity.class,
            m_6921_().m_82400_(5.8));
        AbstractTrainCarEntity best = null;
        double bestDistance = Double.MAX_VALUE;
        int bestDirection = 0;
        double rad = Math.toRadians(bridgeYaw);
        double sin = Math.sin(rad);
        double cos = Math.cos(rad);
        for (AbstractTrainCarEntity candidate : near) {
            // Only IronLocomotiveEntity and HeavyLocomotiveEntity instances are captured; other
            // train cars are ignored.
            if (candidate == this || !(candidate instanceof IronLocomotiveEntity || candidate instanceof HeavyLocomotiveEntity)) continue;
            double ax = candidate.m_20185_() - m_20185_();
            double az = candidate.m_20189_() - m_20189_();
            double along = -ax * sin + az * cos;
            double cross = ax * cos + az * sin;
            double absAlong = Math.abs(along);
            // A car within 0.30 of the centre is skipped, as are cars beyond 5.2 along, 1.3 across
            // or 2.0 vertically.
            if (absAlong <= 0.30 || absAlong > 5.2 || Math.abs(cross) > 1.3
                    || Math.abs(candidate.m_20186_() - m_20186_()) > 2.0) continue;
            Vec3 motion = candidate.m_20184_();
            double componentAlong = -motion.f_82479_ * sin + motion.f_82481_ * cos;
            if (Math.abs(componentAlong) < 0.008) continue; // Ignore stopped cars.
            // Motion with the same sign as the offset is moving away from the centre.
            if (along * componentAlong >= 0.0) continue;
            // Nearest by along distance wins; on a tie the first one found stays.
            if (absAlong < bestDistance) {
                bestDistance = absAlong;
                best = candidate;
                bestDirection = along > 0.0 ? 1 : 0;
            }
        }
        // A locomotive coming from the positive side is docked from the other end:
        // turn the bridge's frame around by 180 degrees.
        if (best != null && bestDirection != 0) {
            // Adding 180 flips the sign of the chosen car's along offset to negative, which
            // dockState 1 expects; the heading stays a multiple of 90.
            bridgeYaw = normalizeYaw(bridgeYaw + 180.0f);
            m_7678_(m_20185_(), m_20186_(), m_20189_(), bridgeYaw, 0f);
            setTrainHeading(bridgeYaw);
        }
        return best;
    }

    /**
     * Inverse of the along/cross projection: converts bridge-local offsets back to world x and z
     * around the turntable, then sets yaw and heading.
     */
    private void placeOnBridge(AbstractTrainCarEntity car, double along, double cross, double y, float yaw) {
        double rad = Math.toRadians(yaw);
        double sin = Math.sin(rad);
        double cos = Math.cos(rad);
        double x = m_20185_() + (cross * cos - along * sin);
        double z = m_20189_() + (cross * sin + along * cos);
        car.m_7678_(x, y, z, yaw, 0f);
        car.setTrainHeading(yaw);
    }

    /**
     * Leaves the car's position and velocity as they are; only the docking link is dropped.
     */
    private void clearDocking() {
        dockedCar = null;
        dockState = 0;
    }

    private static double clamp01(double value) {
        return Math.max(0.0, Math.min(1.0, value));
    }

    private boolean isOverBridge(AbstractTrainCarEntity car, float yaw) {
        double ax = car.m_20185_() - m_20185_();
        double az = car.m_20189_() - m_20189_();
        double dy = Math.abs(car.m_20186_() - m_20186_());
        double rad = Math.toRadians(yaw);
        double sin = Math.sin(rad);
        double cos = Math.cos(rad);
        double along = -ax * sin + az * cos;
        double cross = ax * cos + az * sin;
        // Car centre within 3.25 blocks along the bridge, 1.18 across and 1.8 vertically.
        return Math.abs(along) <= 3.25 && Math.abs(cross) <= 1.18 && dy <= 1.8;
    }

    private void animateRotation() {
        // Smoothstep over 50 ticks from the start yaw to the target yaw. At tick 10, t is 0.104 (9.4
        // degrees); at tick 25, t is 0.5 (45 degrees).
        double e = Math.min(1.0, rotationTick / 50.0);
        double t = e * e * (3.0 - 2.0 * e);
        // Offsets are rotated by the fraction t of the turn, using the standard 2D rotation below.
        double delta = Mth.m_14177_(rotationTargetYaw - rotationStartYaw) * t;
        double rad = Math.toRadians(delta);
        double cos = Math.cos(rad), sin = Math.sin(rad);
        bridgeYaw = normalizeYaw(rotationStartYaw + (float) delta);
        // Cars are repositioned from their rotated start offsets every tick.
        m_7678_(m_20185_(), m_20186_(), m_20189_(), bridgeYaw, 0f);
        setTrainHeading(bridgeYaw);
        for (int i = 0; i < rotating.size(); i++) {
            AbstractTrainCarEntity car = rotating.get(i);
            if (car == null) continue;
            double[] p = starts.get(i);
            // Example: offset dx 0, dz 2 at a 90 degree delta gives nx -2 and nz 0.
            double nx = p[0] * cos - p[2] * sin;
            double nz = p[0] * sin + p[2] * cos;
            float yaw = bridgeYaw;
            car.m_20256_(new Vec3(0, 0, 0));
            // Height stays at the captured y; only x, z and yaw change during the turn.
            car.m_7678_(m_20185_() + nx, p[1], m_20189_() + nz, yaw, 0f);
            car.setTrainHeading(yaw);
        }
        rotationTick++;
        // After the last step the exact target yaw is set, so each turn lands on the target
        // without float drift.
        if (rotationTick > 50) {
            bridgeYaw = rotationTargetYaw;
            m_7678_(m_20185_(), m_20186_(), m_20189_(), bridgeYaw, 0f);
            setTrainHeading(bridgeYaw);
            syncInnerRails(true);
            for (int i = 0; i < rotating.size(); i++) {
                AbstractTrainCarEntity car = rotating.get(i);
                if (car == null) continue;
                car.m_20256_(new Vec3(0, 0, 0));
                car.m_7678_(car.m_20185_(), car.m_20186_(), car.m_20189_(), rotationTargetYaw, 0f);
                car.setTrainHeading(rotationTargetYaw);
            }
            if (dockedCar != null) {
                // Re-seat the docked locomotive at the bridge centre facing the new direction.
                placeOnBridge(dockedCar, 0.0, 0.0, dockTrackY + 0.92, rotationTargetYaw);
                dockedCar.m_20256_(Vec3.f_82478_);
                // The turned locomotive is held at the centre until it drives forward.
                dockState = 2;
            }
            // Resetting to 0 ends the animation and returns the next tick to docking.
            rotationTick = 0;
            rotating.clear();
            starts.clear();
        }
    }

    /** Rebuilds the inner rails so they run along the bridge's direction. */
    private void syncInnerRails(boolean restoreRails) {
        // Runs only where m_9236_().f_46443_ is false, so only the server edits blocks.
        Level level = m_9236_();
        if (level == null || level.f_46443_) return;
        BlockPos center = m_20183_();
        int y = findRailY(level, center);
        if (y == Integer.MIN_VALUE) return;
        if (!restoreRails) return;
        Block rail = ForgeRegistries.BLOCKS == null ? null
            : ForgeRegistries.BLOCKS.getValue(new ResourceLocation("minecraft", "rail"));
        if (rail == null) return;
        int cx = center.m_123341_(), cz = center.m_123343_();
        // Both arms of the cross are cleared, so rails from the previous orientation are removed
        // whatever it was.
        for (int i = -INNER_RADIUS; i <= INNER_RADIUS; i++) {
            clearRail(level, new BlockPos(cx + i, y, cz));
            clearRail(level, new BlockPos(cx, y, cz + i));
        }
        // Lays 2 * INNER_RADIUS + 1 rail blocks, seven here, along x for an east-west heading,
        // otherwise along z.
        boolean eastWest = isEastWest(bridgeYaw);
        for (int i = -INNER_RADIUS; i <= INNER_RADIUS; i++) {
            BlockPos p = eastWest ? new BlockPos(cx + i, y, cz) : new BlockPos(cx, y, cz + i);
            level.m_7731_(p, rail.m_49966_(), 3);
        }
    }

    /**
     * Checks the centre block, then the one below, then the one above; if none is a rail it uses
     * the block below.
     */
    private static int findRailY(Level level, BlockPos center) {
        int cx = center.m_123341_(), cy = center.m_123342_(), cz = center.m_123343_();
        for (int dy : new int[]{0, -1, 1}) if (isRail(level.m_8055_(new BlockPos(cx, cy + dy, cz)))) return cy + dy;
        return cy - 1;
    }

    private static void clearRail(Level level, BlockPos pos) {
        if (isRail(level.m_8055_(pos))) level.m_7471_(pos, false);
    }

    /**
     * Matching is by registry id; any id ending in "_rail" counts as a rail.
     */
    private static boolean isRail(BlockState state) {
        if (state == null || ForgeRegistries.BLOCKS == null) return false;
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        if (id == null) return false;
        String s = id.toString();
        return s.equals("minecraft:rail") || s.equals("minecraft:powered_rail")
            || s.equals("minecraft:detector_rail") || s.equals("minecraft:activator_rail") || s.endsWith("_rail");
    }

    /**
     * Example: yaw 90 or 270 counts as east-west; 0 or 180 does not.
     */
    private static boolean isEastWest(float yaw) {
        float n = normalizeYaw(yaw);
        return (n >= 45f && n < 135f) || (n >= 225f && n < 315f);
    }

    /**
     * Example: 268 gives 2.98, rounded to 3 and 270; 315 gives 3.5, rounded to 4 and 360,
     * normalized to 0.
     */
    private static float snap90(float yaw) { return normalizeYaw(Math.round(normalizeYaw(yaw) / 90f) * 90f); }
    /**
     * Java's % keeps the sign, so -90 stays -90 and is shifted to 270.
     */
    private static float normalizeYaw(float yaw) { float y = yaw % 360f; return y < 0f ? y + 360f : y; }

    /**
     * Messages go only to a ServerPlayer; for any other Player nothing is sent.
     */
    private static void tell(Player player, String message) {
        if (player instanceof ServerPlayer sp) sp.m_5661_(Component.m_237113_(message), true);
    }

    @Override protected Item m_213728_() { return ExpansionRegistry.TURNTABLE_ITEM; }
}
