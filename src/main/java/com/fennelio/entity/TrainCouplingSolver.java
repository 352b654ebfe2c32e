/*
 * Pulls coupled cars back to a fixed rail spacing once per server level tick. Callers add cars to
 * a per-level pending set through enqueue. At the END phase, finishTick groups the pending cars
 * into chains by mutual couplings and picks one root per chain. It then walks outward depth-first,
 * moving each child toward the rail point SPACING from its parent and matching the parent's speed.
 * Rail points come from walk, which steps along the track and returns null where the path breaks
 * or reaches blocks that fail m_46805_.
 */
package com.fennelio.entity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Keeps every coupled chain at its spacing at the end of each server level tick.
 *
 * <p>Each car traces a position and direction along its current track instead of
 * pushing straight ahead. Where the track cannot be followed, that gap is left untouched.</p>
 */
@Mod.EventBusSubscriber(modid = "fennelio")
public final class TrainCouplingSolver {
    /** Distance along the rails between the centres of two coupled cars. */
    public static final double SPACING = 3.7D;
    /**
     * Length of each step in walk. SPACING 3.7 takes 30 steps, well within its 96-iteration limit.
     */
    private static final double RAIL_STEP = 0.125D;
    // Largest distance a car is moved toward its target in one correction.
    private static final double MAX_CORRECTION = 0.65D;
    /**
     * Identity-keyed per level. LinkedHashSet drops duplicate enqueues and keeps the order cars
     * were added, which is the order finishTick seeds from.
     */
    private static final Map<ServerLevel, Set<AbstractTrainCarEntity>> PENDING = new IdentityHashMap<>();

    private TrainCouplingSolver() { }

    public static void enqueue(AbstractTrainCarEntity car) {
        if (car.m_9236_() instanceof ServerLevel level && !car.m_213877_())
            PENDING.computeIfAbsent(level, ignored -> new LinkedHashSet<>()).add(car);
    }

    @SubscribeEvent
    public static void afterLevelTick(TickEvent.LevelTickEvent event) {
        // Acts only at the END phase and only for server levels.
        if (event.phase == TickEvent.Phase.END && event.level instanceof ServerLevel level) finishTick(level);
    }

    @SubscribeEvent
    public static void onUnload(LevelEvent.Unload event) {
        // Drops an unloading level's pending cars without solving them.
        if (event.getLevel() instanceof ServerLevel level) PENDING.remove(level);
    }

    public static void finishTick(ServerLevel level) {
        // Removing the set means each batch is solved once, and cars enqueued later start a fresh
        // set.
        Set<AbstractTrainCarEntity> active = PENDING.remove(level);
        if (active == null) return;
        active.removeIf(Entity::m_213877_);
        Set<AbstractTrainCarEntity> visited = new LinkedHashSet<>();
        for (AbstractTrainCarEntity seed : active) {
            if (!visited.add(seed)) continue;
            List<AbstractTrainCarEntity> component = new ArrayList<>();
            component.add(seed);
            // The list grows while it is scanned, giving a breadth-first flood over all mutually
            // coupled active cars.
            for (int i = 0; i < component.size(); i++)
                for (AbstractTrainCarEntity neighbour : neighbours(level, component.get(i), active))
                    if (visited.add(neighbour)) component.add(neighbour);
            // A lone car has nothing to keep in spacing.
            if (component.size() < 2) continue;
            // Prefer the locomotive as the root, and the player-controlled train whenever it is mounted.
            AbstractTrainCarEntity root = component.stream().min(Comparator
                            .comparingInt(TrainCouplingSolver::leaderRank)
                            .thenComparing(Entity::m_20148_))
                    .orElseThrow();
            followChain(level, root, active, new LinkedHashSet<>());
        }
    }

    private static int leaderRank(AbstractTrainCarEntity car) {
        if (car instanceof IronLocomotiveEntity) return car.m_146895_() instanceof Player ? 0 : 1;
        return 2;
    }

    private static List<AbstractTrainCarEntity> neighbours(ServerLevel level, AbstractTrainCarEntity car,
                                                           Set<AbstractTrainCarEntity> active) {
        List<AbstractTrainCarEntity> result = new ArrayList<>();
        // A coupling counts only if the other car is active, not removed, and links back through
        // isLinkedTo.
        for (UUID id : car.getCoupledCars())
            if (level.m_8791_(id) instanceof AbstractTrainCarEntity other && active.contains(other)
                    && !other.m_213877_() && other.isLinkedTo(car)) result.add(other);
        return result;
    }

    private static void followChain(ServerLevel level, AbstractTrainCarEntity parent,
                                    Set<AbstractTrainCarEntity> active, Set<AbstractTrainCarEntity> done) {
        // Marking each car done means every car in a chain is corrected at most once, by the first
        // parent that reaches it. Loops in the couplings are cut there.
        done.add(parent);
        for (AbstractTrainCarEntity child : neighbours(level, parent, active)) {
            if (done.contains(child)) continue;
            // The child is corrected before its own children, so they are placed relative to its
            // new position.
            constrain(parent, child);
            followChain(level, child, active, done);
        }
    }

    private static void constrain(AbstractTrainCarEntity parent, AbstractTrainCarEntity child) {
        Vec3 parentForward = parent.getTrainFrame(1F).forward();
        // Walks SPACING both ways along the parent's track and targets whichever end lands nearer
        // the child. If one walk fails, the other is used, and if both fail the gap is left alone.
        RailPoint front = walk(parent, parent.m_20182_(), parentForward, SPACING);
        RailPoint rear = walk(parent, parent.m_20182_(), parentForward.m_82548_(), SPACING);
        RailPoint target = closer(front, rear, child.m_20182_());
        if (target == null) return;
        Vec3 separation = child.m_20182_().m_82546_(parent.m_20182_());
        // Skip when the child lies against the direction the chosen target was walked in.
        if (target.initialDirection.m_82526_(separation) < -0.05D) return;

        // A child that is not on a rail, meaning m_38179_ returns null, is not moved.
        Vec3 childRail = child.m_38179_(child.m_20185_(), child.m_20186_(), child.m_20189_());
        if (childRail == null) return;
        Vec3 destination = target.position;
        // A far target is approached in steps along the child's own track. For example, a child
        // 2.0 from its target moves about 0.65 per tick, and it stops if the step does not bring
        // it closer.
        if (child.m_20182_().m_82554_(destination) > MAX_CORRECTION) {
            Vec3 tangent = child.getTrainFrame(1F).forward();
            RailPoint step = closer(walk(child, child.m_20182_(), tangent, MAX_CORRECTION),
                    walk(child, child.m_20182_(), tangent.m_82548_(), MAX_CORRECTION), destination);
            if (step == null || step.position.m_82557_(destination) >= child.m_20182_().m_82557_(destination)) return;
            destination = step.position;
        }
        Vec3 correction = destination.m_82546_(child.m_20182_());
        // Negligible corrections are skipped.
        if (correction.m_82556_() > 1.0E-8D) child.m_6478_(MoverType.SELF, correction);
        // Riders are repositioned after the move so they stay with the car.
        for (Entity passenger : child.m_20197_()) child.m_7332_(passenger);

        double signedSpeed = parent.getCouplingMotion().m_82526_(parentForward);
        // side flips the speed for a rear target. In that case the walk ended heading backward, so
        // a parent speed of 0.3 gives -0.3 along a -forward direction, which is motion forward
        // with the parent.
        double side = target.initialDirection.m_82526_(parentForward) >= 0D ? 1D : -1D;
        // The velocity follows the rail direction at the target, so the child follows curves. A
        // ridden child gets the speed divided by 0.75, so 0.3 becomes 0.4.
        Vec3 velocity = target.direction.m_82490_(signedSpeed * side / (child.m_20160_() ? 0.75D : 1D));
        child.m_20334_(velocity.f_82479_, child.m_20184_().f_82480_, velocity.f_82481_);
    }

    private static RailPoint closer(RailPoint a, RailPoint b, Vec3 position) {
        if (a == null) return b;
        if (b == null) return a;
        // On equal distance, a is kept.
        return a.position.m_82557_(position) <= b.position.m_82557_(position) ? a : b;
    }

    private static RailPoint walk(AbstractTrainCarEntity car, Vec3 origin, Vec3 initial, double distance) {
        // The walk starts from the origin snapped onto the rail, and returns null if there is no
        // rail there.
        Vec3 point = car.m_38179_(origin.f_82479_, origin.f_82480_, origin.f_82481_);
        if (point == null) return null;
        Vec3 direction = initial.m_82541_();
        double remaining = distance;
        for (int i = 0; i < 96 && remaining > 1.0E-5D; i++) {
            if (!loadedAround(car, point)) return null;
            double step = Math.min(RAIL_STEP, remaining);
            // m_38096_ gives candidate points one step either way along the track, and forwardStep
            // keeps the one that continues the current heading.
            Vec3 a = car.m_38096_(point.f_82479_, point.f_82480_, point.f_82481_, step);
            Vec3 b = car.m_38096_(point.f_82479_, point.f_82480_, point.f_82481_, -step);
            Vec3 next = forwardStep(point, direction, a, b);
            if (next == null) return null;
            Vec3 delta = next.m_82546_(point);
            double length = delta.m_82553_();
            // Rejects a step that does not move or that jumps more than 0.5, which is four
            // RAIL_STEPs.
            if (length < 1.0E-7D || length > RAIL_STEP * 4D) return null;
            // The heading is renewed from each actual step, so the walk bends around curves.
            direction = delta.m_82541_();
            if (length > remaining) {
                // An overlong final step is trimmed to the remaining distance along a straight
                // line.
                point = point.m_82549_(direction.m_82490_(remaining));
                remaining = 0;
            } else {
                point = next;
                remaining -= length;
            }
        }
        // Unfinished walks, including those that hit the 96-iteration limit, return null.
        return remaining < 0.0001D ? new RailPoint(point, direction, initial.m_82541_()) : null;
    }

    private static Vec3 forwardStep(Vec3 from, Vec3 direction, Vec3 a, Vec3 b) {
        // A missing candidate scores -1. A candidate must lie more than 1.0E-7 ahead, and ties go
        // to a.
        double da = a == null ? -1 : a.m_82546_(from).m_82526_(direction);
        double db = b == null ? -1 : b.m_82546_(from).m_82526_(direction);
        if (Math.max(da, db) <= 1.0E-7D) return null;
        return da >= db ? a : b;
    }

    private static boolean loadedAround(AbstractTrainCarEntity car, Vec3 point) {
        // Checks the four diagonal corners at ±1 in x and z, at the point's height.
        for (int x = -1; x <= 1; x += 2)
            for (int z = -1; z <= 1; z += 2)
                if (!car.m_9236_().m_46805_(BlockPos.m_274561_(point.f_82479_ + x, point.f_82480_, point.f_82481_ + z))) return false;
        return true;
    }

    /**
     * Holds the end point, the heading of the last step, and the normalised direction the walk
     * began in.
     */
    private record RailPoint(Vec3 position, Vec3 direction, Vec3 initialDirection) {
    }
}
