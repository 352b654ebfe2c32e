package com.fennelio.fleet;

import com.fennelio.entity.IronLocomotiveEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.PoweredRailBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Electric locomotive. No coal is burned: it charges while on a powered rail and from inserted charge
 * items (redstone dust a little, redstone blocks a lot), with a spark particle at the pantographs
 * instead of smoke.
 */
public class ElectricLocomotiveEntity extends IronLocomotiveEntity {
    /**
     * A redstone block is worth nine dusts: 9 × 400 = 3600 charge.
     */
    private static final int DUST_CHARGE = 400;
    private static final int BLOCK_CHARGE = DUST_CHARGE * 9;
    /** Charge gained per tick while sitting on a powered rail. */
    private static final int RAIL_CHARGE_PER_TICK = 3;
    /**
     * Only rail charging checks this cap in this class. The check comes before the +3, so charge
     * can end up to 2 above it (63999 + 3 = 64002).
     */
    private static final int MAX_CHARGE = 64000;

    public ElectricLocomotiveEntity(EntityType<? extends ElectricLocomotiveEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Charge from the rail this is standing on. Only while there's room.
        if (!m_9236_().f_46443_ && getFuelTicks() < MAX_CHARGE && onPoweredRail()) {
            // Adds 3 on every pass that meets the conditions, so an empty locomotive needs about
            // 21,334 passes on a powered rail to reach the cap.
            setFuelTicks(getFuelTicks() + RAIL_CHARGE_PER_TICK);
        }
    }

    /**
     * Checks the entity's own block position, then the block below it. The first position holding
     * the rail block decides the result. A matching rail whose boolean property is false returns
     * false without looking further down.
     */
    private boolean onPoweredRail() {
        // The rail block sits around/below the car; check the blocks under the wheels.
        BlockPos pos = m_20183_();
        for (BlockPos check : new BlockPos[]{pos, pos.m_7495_()}) {
            BlockState state = m_9236_().m_8055_(check);
            if (state.m_60713_(Blocks.f_50030_)) {
                return state.m_61143_(PoweredRailBlock.f_55215_);
            }
        }
        return false;
    }

    @Override
    protected double maxDriveSpeed() {
        return 0.75;
    }

    @Override
    protected double acceleration() {
        return 0.045;
    }

    @Override
    protected double railSpeedCap() {
        return 0.55;
    }

    @Override
    protected boolean burnsCoal() {
        return false;
    }

    @Override
    protected int fuelValueOf(ItemStack stack) {
        // Redstone dust gives 400 and a redstone block gives 3600. Any other stack returns 0.
        if (stack.m_150930_(Items.f_42451_)) {
            return DUST_CHARGE;
        }
        if (stack.m_150930_(Items.f_42153_)) {
            return BLOCK_CHARGE;
        }
        return 0;
    }

    @Override
    protected String outOfFuelKey() {
        return "message.fennelio.out_of_charge";
    }

    @Override
    protected String fuelAddedKey() {
        return "message.fennelio.charge_added";
    }

    @Override
    protected Vec3 getSeatOffset(int index) {
        return new Vec3(0.0D, 0.72D, 0.0D);
    }

    @Override
    protected void playEngineSounds() {
        double horizontalSpeed = horizontalSpeed();
        // Needs charge and speed above 0.02, and plays only when f_19797_ is a multiple of 30.
        // Pitch rises with speed: at 0.5 it is 1.8.
        if (getFuelTicks() > 0 && horizontalSpeed > 0.02 && f_19797_ % 30 == 0) {
            m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11737_, SoundSource.NEUTRAL,
                    0.35F, 1.3F + (float) horizontalSpeed);
        }
    }

    @Override
    protected void spawnExhaust() {
        // Electric trains have no smokestack — just the odd spark off the pantographs.
        double horizontalSpeed = horizontalSpeed();
        // The spark chance per call is 0.12 + 0.3 × speed, so 0.27 at speed 0.5. Above about 2.93
        // a spark spawns on every call.
        if (getFuelTicks() > 0 && horizontalSpeed > 0.05
                && f_19796_.m_188501_() < 0.12F + horizontalSpeed * 0.3F) {
            // Offset up to ±0.4 along the first local axis, 3.22 up, centred on the other axis.
            Vec3 panto = getTrainFrame(1.0F).localToWorld((f_19796_.m_188501_() - 0.5D) * 0.8D, 3.22D, 0.0D);
            m_9236_().m_7106_(ParticleTypes.f_175830_, panto.f_82479_, panto.f_82480_, panto.f_82481_, 0.0D, 0.02D, 0.0D);
        }
    }

    @Override
    protected Item m_213728_() {
        return FleetRegistry.ELECTRIC_LOCOMOTIVE_ITEM;
    }
}
