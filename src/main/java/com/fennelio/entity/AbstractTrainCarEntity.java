/*
 * A base for rail cars that keeps a synced heading, builds a position and orientation frame from
 * the rail around the car, turns the wheels and places passengers by seat offsets. Each car holds
 * at most two couplings, stored as partner UUIDs and kept on both sides. A coupling wrench links
 * two cars in two clicks: the first stores one car's UUID on the wrench and the second links that
 * car to the one clicked. Each server tick applies removals deferred in CouplingSavedData for
 * partners that were unloaded, refreshes the heading, moves the car unless the parking brake is
 * set, prunes stale or over-stretched links and queues the car for TrainCouplingSolver.
 */
package com.fennelio.entity;

import com.fennelio.expansion.TrainSoundSystem;
import com.fennelio.polish.PolishEffects;
import com.fennelio.registry.ModItems;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.AbstractMinecart;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractTrainCarEntity extends AbstractMinecart {
    /**
     * Synced so clients share it; it is the forward direction when no rail is found and decides
     * which way a rail direction is flipped.
     */
    private static final EntityDataAccessor<Float> HEADING =
            SynchedEntityData.m_135353_(AbstractTrainCarEntity.class, EntityDataSerializers.f_135029_);
    /**
     * The key in the wrench's own tag that holds the first clicked car's UUID between the two
     * clicks.
     */
    private static final String SELECTED_TRAIN_TAG = "FenneLioSelectedCar";
    private static final String COUPLINGS_TAG = "FenneLioCouplings";
    private static final int MAX_COUPLINGS = 2;
    /**
     * Compared each tick with the plain distance between positions; beyond it updateCouplings
     * breaks the link on both sides.
     */
    private static final double COUPLING_BREAK_DISTANCE = 12.0;

    /**
     * Insertion-ordered with no duplicates, so saving and getCoupledCars list the partners in the
     * order they were linked.
     */
    private final Set<UUID> coupledCars = new LinkedHashSet<>();
    private float wheelRotation;
    private float previousWheelRotation;
    /**
     * Updated before movement each tick, so getCouplingMotion returns only the distance moved
     * during the current tick.
     */
    private Vec3 couplingTickStart = Vec3.f_82478_;
    /** Set by the hand-brake, by a crane while it carries a load and always by a turntable. */
    protected boolean parkingBrake;

    protected AbstractTrainCarEntity(EntityType<?> type, Level level) {
        super(type, level);
        // Top speed of train cars on rails.
        setCurrentCartSpeedCapOnRail(0.55F);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(HEADING, 0.0F);
    }

    public void setTrainHeading(float yawDegrees) {
        f_19804_.m_135381_(HEADING, Mth.m_14177_(yawDegrees));
    }

    public TrainFrame getTrainFrame(float partialTicks) {
        // Positions are blended between the previous and current values by partialTicks; a value
        // of 1.0 gives the current position.
        double x = Mth.m_14139_(partialTicks, f_19790_, m_20185_());
        double y = Mth.m_14139_(partialTicks, f_19791_, m_20186_());
        double z = Mth.m_14139_(partialTicks, f_19792_, m_20189_());
        Vec3 fallback = Vec3.m_82498_(0.0F, f_19804_.m_135370_(HEADING));
        Vec3 onRail = m_38179_(x, y, z);
        Vec3 aheadRail = m_38096_(x, y, z, 0.45);
        Vec3 behindRail = m_38096_(x, y, z, -0.45);
        Vec3 forward = fallback;
        // The rail is probed 0.45 ahead of and behind the car; if either probe fails, or the two
        // points nearly meet, the heading vector is used instead.
        if (aheadRail != null && behindRail != null && aheadRail.m_82557_(behindRail) > 1.0E-6) {
            forward = aheadRail.m_82546_(behindRail).m_82541_();
            // A rail direction points both ways, so it is flipped when it runs against the stored
            // heading, which keeps the car from turning round.
            if (forward.m_82526_(fallback) < -1.0E-5) {
                forward = forward.m_82548_();
            }
        }
        Vec3 origin = onRail != null ? onRail : new Vec3(x, y, z);
        // The origin sits MODEL_HEIGHT above the rail point, or above the raw position when off rail.
        return TrainFrame.of(origin.m_82520_(0.0, TrainFrame.MODEL_HEIGHT, 0.0), forward);
    }

    @Override
    public Type m_6064_() {
        return Type.RIDEABLE;
    }

    @Override
    public void m_8119_() {
        if (!m_9236_().f_46443_) {
            // Deferred removals are applied before anything else reads the links this tick.
            applyPendingCouplings();
            Vec3 heading = getTrainFrame(1.0F).forward();
            // The yaw is atan2(-x, z) in degrees: forward (0,0,1) gives 0 and forward (-1,0,0)
            // gives 90. This stored value then guides the frame's flip on the next tick.
            setTrainHeading((float) Math.toDegrees(Math.atan2(-heading.f_82479_, heading.f_82481_)));
        }
        couplingTickStart = m_20182_();
        // A set parking brake holds the car: it neither drives nor rolls.
        if (parkingBrake) m_20256_(Vec3.f_82478_);
        else super.m_8119_();
        // Runs after movement so the wheels follow this tick's new velocity.
        updateWheelAnimation();
        if (!m_9236_().f_46443_) {
            updateCouplings();
            // Queued only after the links have been pruned, so the solver sees the current links.
            TrainCouplingSolver.enqueue(this);
        }
        TrainSoundSystem.tick(this);
        PolishEffects.tickTrain(this);
    }

    Vec3 getCouplingMotion() {
        return m_20182_().m_82546_(couplingTickStart);
    }

    private void updateWheelAnimation() {
        previousWheelRotation = wheelRotation;
        Vec3 velocity = m_20184_();
        double speed = velocity.m_165924_();
        if (speed > 0.001) {
            Vec3 forward = getTrainFrame(1.0F).forward();
            double direction = velocity.m_82526_(forward) >= 0.0 ? 1.0 : -1.0;
            // At speed 0.2 the wheels turn 30 degrees per tick, with the sign taken from the
            // velocity's dot product with the frame's forward direction.
            wheelRotation -= (float) (speed * 150.0 * direction);
            // Both fields drop the same whole turns, so the gap between them stays the same; -3610
            // loses -3960 and becomes 350.
            if (Math.abs(wheelRotation) > 3600.0F) {
                float wrap = (float) Math.floor(wheelRotation / 360.0F) * 360.0F;
                wheelRotation -= wrap;
                previousWheelRotation -= wrap;
            }
        }
    }

    public float getWheelRotation(float partialTicks) {
        return Mth.m_14179_(partialTicks, previousWheelRotation, wheelRotation);
    }

    @Override
    public AABB m_6921_() {
        return super.m_6921_().m_82377_(2.4, 1.6, 2.4);
    }

    protected int getPassengerCapacity() {
        // With zero seats m_7310_ turns away every passenger unless a subclass raises this.
        return 0;
    }

    protected Vec3 getSeatOffset(int seatIndex) {
        return new Vec3(0.0, 0.45, 0.0);
    }

    @Override
    protected boolean m_7310_(Entity passenger) {
        return m_20197_().size() < getPassengerCapacity();
    }

    @Override
    protected void m_19956_(Entity passenger, MoveFunction moveFunction) {
        if (!m_20363_(passenger)) {
            return;
        }
        // Clamped so that a passenger missing from the list (index -1) takes seat 0.
        int seat = Math.max(0, m_20197_().indexOf(passenger));
        Vec3 offset = getSeatOffset(seat);
        // The car-local seat offset is turned into world space through the frame and then raised
        // by the passenger's m_6049_().
        Vec3 worldPos = getTrainFrame(1.0F)
                .localToWorld(offset.f_82479_, offset.f_82480_, offset.f_82481_)
                .m_82520_(0.0, passenger.m_6049_(), 0.0);
        moveFunction.m_20372_(passenger, worldPos.f_82479_, worldPos.f_82480_, worldPos.f_82481_);
    }

    protected InteractionResult tryWrenchInteraction(Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        // PASS lets the caller carry on, which is how a cargo car opens its menu for any item
        // other than the wrench.
        if (!held.m_150930_(ModItems.COUPLING_WRENCH.get())) {
            return InteractionResult.PASS;
        }
        // The client only reports success; all coupling state is changed on the server.
        if (m_9236_().f_46443_) {
            return InteractionResult.SUCCESS;
        }
        // While m_6144_ is true, a click removes every link and the stored selection, and the
        // message says whether anything was coupled.
        if (player.m_6144_()) {
            boolean disconnected = !coupledCars.isEmpty();
            disconnectAll();
            held.m_41784_().m_128473_(SELECTED_TRAIN_TAG);
            player.m_5661_(Component.m_237115_(disconnected ? "message.fennelio.decoupled"
                    : "message.fennelio.selection_cleared"), true);
            m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11794_, SoundSource.BLOCKS, 0.9F, 1.1F);
            return InteractionResult.CONSUME;
        }

        CompoundTag tag = held.m_41784_();
        if (!tag.m_128403_(SELECTED_TRAIN_TAG)) {
            tag.m_128362_(SELECTED_TRAIN_TAG, m_20148_());
            player.m_5661_(Component.m_237115_("message.fennelio.first_coupler"), true);
            m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_12011_, SoundSource.BLOCKS, 0.65F, 1.3F);
            return InteractionResult.CONSUME;
        }

        UUID selectedId = tag.m_128342_(SELECTED_TRAIN_TAG);
        // The selection is removed before any check, so each second click, whether it works or
        // not, starts the process over.
        tag.m_128473_(SELECTED_TRAIN_TAG);
        if (selectedId.equals(m_20148_())) {
            player.m_5661_(Component.m_237115_("message.fennelio.selection_cleared"), true);
            return InteractionResult.CONSUME;
        }

        // The cast depends on the client having returned earlier, so this level is a ServerLevel.
        Entity selected = ((ServerLevel) m_9236_()).m_8791_(selectedId);
        if (!(selected instanceof AbstractTrainCarEntity other)) {
            player.m_5661_(Component.m_237115_("message.fennelio.first_car_missing"), true);
            return InteractionResult.CONSUME;
        }
        if (isLinkedTo(other)) {
            player.m_5661_(Component.m_237115_("message.fennelio.already_coupled"), true);
            return InteractionResult.CONSUME;
        }
        if (!linkWith(other)) {
            player.m_5661_(Component.m_237115_("message.fennelio.coupler_invalid"), true);
            return InteractionResult.CONSUME;
        }

        // The wrench takes one point of damage, and only after a link has really been made.
        held.m_41622_(1, player, user -> user.m_21190_(hand));
        player.m_5661_(Component.m_237115_("message.fennelio.coupled"), true);
        m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11745_, SoundSource.BLOCKS, 1.0F, 0.9F);
        return InteractionResult.CONSUME;
    }

    public boolean linkWith(AbstractTrainCarEntity other) {
        if (other == this || other.m_9236_() != m_9236_() || m_213877_() || other.m_213877_()) {
            return false;
        }
        // Deferred removals on both cars are applied first, so stale links do not count as current
        // ones.
        applyPendingCouplings();
        other.applyPendingCouplings();
        if (isLinkedTo(other)) {
            // A link already held on this side counts as a success only if the other car holds it
            // too.
            return other.isLinkedTo(this);
        }
        if (m_20280_(other) > 36.0 || wouldCreateCycle(other, new LinkedHashSet<>())) {
            return false;
        }
        // Two links per car at most, together with the cycle check, means the cars form open
        // chains.
        if (coupledCars.size() >= MAX_COUPLINGS || other.coupledCars.size() >= MAX_COUPLINGS) {
            return false;
        }
        // Both sets are updated together, which keeps every link stored on both sides.
        coupledCars.add(other.m_20148_());
        other.coupledCars.add(m_20148_());
        return true;
    }

    /**
     * Walks depth-first from the candidate through its links; finding this car means the new link
     * would close a loop. With A-B-C linked, A.linkWith(C) goes from C to B, finds A and refuses.
     */
    private boolean wouldCreateCycle(AbstractTrainCarEntity candidate, Set<UUID> visited) {
        if (candidate == this) {
            return true;
        }
        // A car already visited ends that branch without a cycle, which stops the walk from
        // repeating.
        if (!visited.add(candidate.m_20148_())) {
            return false;
        }
        // Without a server level the links cannot be followed, so a cycle is assumed.
        if (!(m_9236_() instanceof ServerLevel level)) {
            return true;
        }
        for (UUID linkedId : candidate.coupledCars) {
            if (linkedId.equals(m_20148_())) {
                return true;
            }
            Entity linked = level.m_8791_(linkedId);
            // An unloaded neighbour cannot be checked, so treat it as a possible cycle.
            if (!(linked instanceof AbstractTrainCarEntity next)) {
                return true;
            }
            if (wouldCreateCycle(next, visited)) {
                return true;
            }
        }
        return false;
    }

    private void applyPendingCouplings() {
        if (m_9236_() instanceof ServerLevel level) {
            // takeRemovals removes the entries it returns, so each deferred removal is applied
            // only once.
            coupledCars.removeAll(CouplingSavedData.get(level).takeRemovals(m_20148_()));
        }
    }

    public boolean isLinkedTo(AbstractTrainCarEntity other) {
        return coupledCars.contains(other.m_20148_());
    }

    public List<UUID> getCoupledCars() {
        // Returns a copy, so callers cannot change the links.
        return List.copyOf(coupledCars);
    }

    public void disconnectAll() {
        if (!(m_9236_() instanceof ServerLevel level)) {
            coupledCars.clear();
            return;
        }
        // A loaded partner drops this car at once; an unloaded one gets a deferred removal under
        // its own UUID, which it applies the next time it checks pending couplings.
        for (UUID id : new ArrayList<>(coupledCars)) {
            Entity other = level.m_8791_(id);
            if (other instanceof AbstractTrainCarEntity trainCar) {
                trainCar.coupledCars.remove(m_20148_());
            } else {
                CouplingSavedData.get(level).deferRemoval(id, m_20148_());
            }
        }
        coupledCars.clear();
    }

    private void updateCouplings() {
        if (!(m_9236_() instanceof ServerLevel level)) {
            return;
        }
        for (UUID id : new ArrayList<>(coupledCars)) {
            Entity other = level.m_8791_(id);
            // Partners that are not loaded or are removed are skipped, so those links survive
            // until the partner can be checked.
            if (!(other instanceof AbstractTrainCarEntity trainCar) || other.m_213877_()) {
                continue;
            }
            trainCar.applyPendingCouplings();
            // A partner that no longer lists this car loses the link on this side as well.
            if (!trainCar.isLinkedTo(this)) {
                coupledCars.remove(id);
                continue;
            }
            Vec3 delta = trainCar.m_20182_().m_82546_(m_20182_());
            double distance = delta.m_82553_();
            if (distance > COUPLING_BREAK_DISTANCE) {
                coupledCars.remove(id);
                trainCar.coupledCars.remove(m_20148_());
            }
        }
    }

    @Override
    public void m_7617_(DamageSource source) {
        if (!m_9236_().f_46443_) {
            disconnectAll();
        }
        super.m_7617_(source);
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // For a change of dimension, each partner is also recorded as a pending removal for this
        // car's own UUID, so a car that later loads with that UUID drops those links.
        if (!m_9236_().f_46443_ && (reason.m_146965_() || reason == Entity.RemovalReason.CHANGED_DIMENSION)) {
            if (reason == Entity.RemovalReason.CHANGED_DIMENSION
                    && m_9236_() instanceof ServerLevel level) {
                for (UUID id : coupledCars) {
                    CouplingSavedData.get(level).deferRemoval(m_20148_(), id);
                }
            }
            disconnectAll();
        }
        super.m_142687_(reason);
    }

    public ItemStack m_142340_() {
        // The dropped item comes from the subclass's m_213728_.
        return new ItemStack(m_213728_());
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128350_("TrainHeading", f_19804_.m_135370_(HEADING));
        ListTag couplings = new ListTag();
        coupledCars.forEach(id -> couplings.add(StringTag.m_129297_(id.toString())));
        tag.m_128365_(COUPLINGS_TAG, couplings);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Older saves without TrainHeading take it from m_146908_() minus 90.
        setTrainHeading(tag.m_128441_("TrainHeading") ? tag.m_128457_("TrainHeading") : m_146908_() - 90.0F);
        coupledCars.clear();
        ListTag couplings = tag.m_128437_(COUPLINGS_TAG, 8);
        // At most two entries are read; entries that are not valid UUID strings are skipped.
        for (int i = 0; i < couplings.size() && coupledCars.size() < MAX_COUPLINGS; i++) {
            try {
                coupledCars.add(UUID.fromString(couplings.m_128778_(i)));
            } catch (IllegalArgumentException ignored) {
            }
        }
    }
}
