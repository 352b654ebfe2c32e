/*
 * Drives a one-seat rail car from a rider's throttle and a synced fuel counter. acceptDriverInput
 * stores a throttle of -1, 0 or 1 and starts a 30-count timeout, and m_8119_ clears the throttle
 * when that timeout runs out or no Player rides. m_6401_ runs updateEngine before the inherited
 * rail movement and zeroes the rider's own forward input for that call. updateEngine brakes for
 * free against the direction of travel, but it only accelerates while fuel remains. m_6096_ tops
 * up fuel from held items or else seats the player, and updateHeadlight keeps a TRAIN_LIGHT block
 * ahead of the car while fuel lasts.
 */
package com.fennelio.entity;

import com.fennelio.block.TrainLightBlock;
import com.fennelio.registry.ModBlocks;
import com.fennelio.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class IronLocomotiveEntity extends AbstractTrainCarEntity {
    /**
     * Synced count of remaining fuel ticks. m_8097_ registers it at 0, and it is read and written
     * only through getFuelTicks and setFuelTicks.
     */
    private static final EntityDataAccessor<Integer> FUEL =
            SynchedEntityData.m_135353_(IronLocomotiveEntity.class, EntityDataSerializers.f_135028_);
    private static final int COAL_FUEL_TICKS = 1_600;
    /**
     * The cap is 1,600 × 40 = 64,000 ticks: forty of the 1,600-tick items, or four of the
     * 16,000-tick item from fuelValue.
     */
    private static final int MAX_FUEL_TICKS = COAL_FUEL_TICKS * 40;
    /**
     * Speed change per driven call along the heading. From rest, 20 calls give 0.56, which is
     * clamped to MAX_SPEED 0.55.
     */
    private static final double ACCELERATION = 0.028;
    private static final double MAX_SPEED = 0.55;
    /**
     * Speed removed per braking call. A car at 0.55 stops in 10 calls.
     */
    private static final double BRAKING = 0.055;

    /**
     * Throttle: 1 forward, -1 backward, 0 coast. Only acceptDriverInput sets it to a non-zero
     * value.
     */
    private int driverInput;
    private int hornCooldown;
    private int noFuelMessageCooldown;
    /**
     * acceptDriverInput refreshes this to 30, and m_8119_ decrements it on each call. Once it
     * reaches 0 or below, the throttle is dropped.
     */
    private int inputTimeout;
    /**
     * Cell of the TRAIN_LIGHT block this car last placed or adopted, or null when it holds none.
     */
    private BlockPos lastLight;

    public IronLocomotiveEntity(EntityType<? extends IronLocomotiveEntity> type, Level level) {
        super(type, level);
        // Applies the same cap that railSpeedCap reports to the inherited rail movement. A
        // subclass override is consulted here.
        setCurrentCartSpeedCapOnRail((float) railSpeedCap());
    }

    protected double maxDriveSpeed() { return MAX_SPEED; }
    protected double acceleration() { return ACCELERATION; }
    protected double railSpeedCap() { return 0.55; }
    /** Only a coal burner uses up a fuel tick for each driven tick. */
    protected boolean burnsCoal() { return true; }
    /**
     * Hook for subclasses. By default it defers to the static fuelValue table.
     */
    protected int fuelValueOf(ItemStack stack) { return fuelValue(stack); }
    protected String outOfFuelKey() { return "message.fennelio.out_of_fuel"; }
    protected String fuelAddedKey() { return "message.fennelio.fuel_added"; }
    protected double horizontalSpeed() { return m_20184_().m_165924_(); }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Registers the counter at 0, so a new locomotive starts without fuel.
        f_19804_.m_135372_(FUEL, 0);
    }

    @Override
    public void m_8119_() {
        // Drop the throttle when the driver stops sending input or leaves the seat.
        if (!m_9236_().f_46443_ && (--inputTimeout <= 0 || !(m_146895_() instanceof Player)))
            driverInput = 0;
        // Runs after the throttle check, so a dropped throttle already holds for this call's
        // movement.
        super.m_8119_();
        // When f_46443_ is set, only exhaust particles are drawn. Otherwise the headlight block is
        // maintained.
        if (m_9236_().f_46443_) spawnExhaust();
        else updateHeadlight();
        // Both cooldowns stop at 0, because the horn and the out-of-fuel message test for == 0.
        if (hornCooldown > 0) hornCooldown--;
        if (noFuelMessageCooldown > 0) noFuelMessageCooldown--;
    }

    /**
     * Hides the rider's forward input from the vanilla rail movement, so only the engine
     * drives the locomotive.
     */
    @Override
    protected void m_6401_(BlockPos pos, BlockState state) {
        // Velocity is set before the inherited movement runs, so the new speed moves the car in
        // this same call.
        if (!m_9236_().f_46443_) updateEngine();
        LivingEntity rider = m_146895_() instanceof LivingEntity living ? living : null;
        float oldInput = rider == null ? 0.0F : rider.f_20902_;
        if (rider != null) rider.f_20902_ = 0.0F;
        // The finally block restores the rider's f_20902_ even if the inherited movement throws.
        try { super.m_6401_(pos, state); }
        finally { if (rider != null) rider.f_20902_ = oldInput; }
    }

    private void updateEngine() {
        Entity controller = m_146895_();
        // With no Player aboard, the throttle is cleared and the velocity is left as it is.
        if (!(controller instanceof Player)) { driverInput = 0; return; }
        if (driverInput == 0) return;
        // The heading is flattened to horizontal and normalised, so speed is measured along the
        // track direction alone.
        Vec3 forward = getTrainFrame(1F).forward().m_82542_(1, 0, 1).m_82541_();
        Vec3 oldVelocity = m_20184_();
        double speed = oldVelocity.m_82526_(forward);
        // A throttle against the motion brakes. For example, speed 0.3 with input -1 gives 0.245.
        // Braking stops at 0 and never reverses; a later call with speed 0 then accelerates
        // backward. It spends no fuel and skips the fuel check.
        if (speed * driverInput < -1.0E-5D) {
            double slowed = Math.max(0.0D, Math.abs(speed) - BRAKING) * Math.signum(speed);
            // Rebuilds velocity along the heading and keeps the old vertical part, which drops any
            // sideways drift.
            m_20256_(forward.m_82490_(slowed).m_82520_(0.0D, oldVelocity.f_82480_, 0.0D));
            return;
        }
        // An empty tank means no push at all, and the driver sees the message at most once every
        // 40 calls.
        if (getFuelTicks() <= 0) {
            if (controller instanceof ServerPlayer player && noFuelMessageCooldown == 0) {
                player.m_5661_(Component.m_237115_(outOfFuelKey()), true);
                noFuelMessageCooldown = 40;
            }
            return;
        }
        if (burnsCoal()) setFuelTicks(getFuelTicks() - 1);
        // For example, speed 0.54 with input +1 gives 0.568, which is clamped to 0.55. The same
        // clamp applies in reverse at -0.55.
        double driven = Mth.m_14008_(speed + acceleration() * driverInput, -maxDriveSpeed(), maxDriveSpeed());
        m_20256_(forward.m_82490_(driven).m_82520_(0.0D, oldVelocity.f_82480_, 0.0D));
        playEngineSounds();
    }

    protected void playEngineSounds() {
        // Plays only on every 80th f_19797_ value, and only during driven calls, since only
        // updateEngine calls it.
        if (f_19797_ % 80 == 0) m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11907_,
                SoundSource.NEUTRAL, 0.5F, 0.75F + f_19796_.m_188501_() * 0.15F);
    }

    protected void spawnExhaust() {
        // Skips when empty, when the m_165925_ measure of velocity is below 0.0002, or on two of
        // every three f_19797_ values.
        if (getFuelTicks() <= 0 || m_20184_().m_165925_() < 0.0002D || f_19797_ % 3 != 0) return;
        // localToWorld subtracts forward × z, so z = -1.12 puts the chimney 1.12 ahead of the
        // origin and 1.97 up.
        Vec3 chimney = getTrainFrame(1F).localToWorld(0, 1.97D, -1.12D);
        m_9236_().m_7106_(ParticleTypes.f_123755_, chimney.f_82479_, chimney.f_82480_, chimney.f_82481_,
                f_19796_.m_188583_() * 0.01D, 0.055D, f_19796_.m_188583_() * 0.01D);
        // A second particle type appears on every 12th f_19797_ value, which is every fourth puff.
        if (f_19797_ % 12 == 0)
            m_9236_().m_7106_(ParticleTypes.f_123777_, chimney.f_82479_, chimney.f_82480_, chimney.f_82481_,
                    0.0D, 0.025D, 0.0D);
    }

    public void acceptDriverInput(ServerPlayer player, int input, boolean horn) {
        // Input from anyone other than the current m_146895_ entity is ignored.
        if (m_146895_() != player) return;
        // Clamped, so an input of 5 becomes 1 and -3 becomes -1.
        driverInput = Mth.m_14045_(input, -1, 1);
        inputTimeout = 30;
        // The horn can sound at most once per 30 calls, since m_8119_ counts hornCooldown down.
        if (horn && hornCooldown == 0) {
            m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_215702_.get(5).m_203334_(),
                    SoundSource.NEUTRAL, 2.2F, 0.78F);
            hornCooldown = 30;
        }
    }

    public int getFuelTicks() { return f_19804_.m_135370_(FUEL); }
    /**
     * The light stays lit whenever any fuel remains, whether or not the car is being driven.
     */
    public boolean hasLitHeadlight() { return getFuelTicks() > 0; }
    /**
     * Every write is clamped to 0..64,000, including values read from saved data.
     */
    protected void setFuelTicks(int ticks) { f_19804_.m_135381_(FUEL, Mth.m_14045_(ticks, 0, MAX_FUEL_TICKS)); }

    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        // Wrench handling takes priority over both fuelling and mounting.
        InteractionResult wrench = tryWrenchInteraction(player, hand);
        if (wrench != InteractionResult.PASS) return wrench;
        ItemStack held = player.m_21120_(hand);
        int fuelValue = fuelValueOf(held);
        if (fuelValue > 0) {
            if (!m_9236_().f_46443_) {
                // The whole item is refused if it would not fit. For example, with 60,000 stored,
                // only 4,000 is free, which is less than 16,000, so nothing is taken.
                if (MAX_FUEL_TICKS - getFuelTicks() < fuelValue) {
                    player.m_5661_(Component.m_237115_("message.fennelio.fuel_full"), true);
                    return InteractionResult.CONSUME;
                }
                setFuelTicks(getFuelTicks() + fuelValue);
                // The held stack shrinks by one unless the player's m_150110_().f_35937_ flag is
                // set.
                if (!player.m_150110_().f_35937_) held.m_41774_(1);
                player.m_5661_(Component.m_237110_(fuelAddedKey(),
                        Math.max(1, getFuelTicks() / 20)), true);
                m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_12019_, SoundSource.PLAYERS, 0.5F, 0.8F);
            }
            return InteractionResult.m_19078_(m_9236_().f_46443_);
        }
        // A non-fuel interaction tries to seat the player. getPassengerCapacity allows one rider.
        if (!m_9236_().f_46443_ && player.m_20329_(this)) {
            player.m_5661_(Component.m_237115_("message.fennelio.controls"), true);
            return InteractionResult.CONSUME;
        }
        return m_9236_().f_46443_ ? InteractionResult.SUCCESS : InteractionResult.PASS;
    }

    /**
     * Uses 1.0 up and 2.7 ahead of the origin, because a negative z points forward in
     * localToWorld.
     */
    public BlockPos getHeadlightPosition() { return BlockPos.m_274446_(getTrainFrame(1F).localToWorld(0, 1.0D, -2.7D)); }

    private void updateHeadlight() {
        BlockPos target = hasLitHeadlight() ? getHeadlightPosition() : null;
        // The old light is removed when the target moves or goes null. lastLight is cleared first,
        // so a block that fails the checks is simply forgotten.
        if (lastLight != null && !lastLight.equals(target)) {
            BlockPos old = lastLight;
            lastLight = null;
            // Only removes a block that is still a TRAIN_LIGHT and for which
            // TrainLightBlock.hasSource returns false.
            if (m_9236_() instanceof ServerLevel server && server.m_46805_(old)
                    && server.m_8055_(old).m_60713_(ModBlocks.TRAIN_LIGHT.get())
                    && !TrainLightBlock.hasSource(server, old)) {
                server.m_7731_(old, Blocks.f_50016_.m_49966_(), 3);
            }
        }
        if (target != null && m_9236_().m_46805_(target)) {
            // A light is placed only where m_60795_ holds for the existing block state.
            if (m_9236_().m_8055_(target).m_60795_())
                m_9236_().m_7731_(target, ModBlocks.TRAIN_LIGHT.get().m_49966_(), 3);
            // lastLight is recorded only if a TRAIN_LIGHT now stands there. An occupied cell
            // leaves it null, and an existing TRAIN_LIGHT is adopted.
            if (m_9236_().m_8055_(target).m_60713_(ModBlocks.TRAIN_LIGHT.get())) lastLight = target;
        }
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        super.m_142687_(reason);
        // On removal, the last light goes under the same checks that updateHeadlight uses.
        if (!m_9236_().f_46443_ && lastLight != null && m_9236_() instanceof ServerLevel server
                && server.m_46805_(lastLight)
                && server.m_8055_(lastLight).m_60713_(ModBlocks.TRAIN_LIGHT.get())
                && !TrainLightBlock.hasSource(server, lastLight))
            server.m_7731_(lastLight, Blocks.f_50016_.m_49966_(), 3);
        lastLight = null;
    }

    private static int fuelValue(ItemStack stack) {
        // Items.f_42200_ is worth 10 × 1,600 = 16,000 ticks, and f_42413_ or f_42414_ is worth
        // 1,600. Any other item returns 0, so m_6096_ treats it as not fuel.
        if (stack.m_150930_(Items.f_42200_)) return COAL_FUEL_TICKS * 10;
        if (stack.m_150930_(Items.f_42413_) || stack.m_150930_(Items.f_42414_)) return COAL_FUEL_TICKS;
        return 0;
    }

    @Override protected int getPassengerCapacity() { return 1; }
    @Override protected Vec3 getSeatOffset(int passengerIndex) { return new Vec3(0, 0.72D, 0.92D); }
    @Override protected Item m_213728_() { return ModItems.IRON_LOCOMOTIVE.get(); }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("Fuel", getFuelTicks());
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Loading goes through setFuelTicks, so an out-of-range saved value is clamped.
        setFuelTicks(tag.m_128451_("Fuel"));
        // Throttle and timeout are reset, so a loaded locomotive does not keep driving on earlier
        // input.
        driverInput = 0;
        inputTimeout = 0;
    }
}
