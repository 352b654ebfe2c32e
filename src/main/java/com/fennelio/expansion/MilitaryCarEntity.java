/*
 * Implements a four-seat armed train car whose first passenger aims and fires an arrow turret.
 * Each tick turns turretYaw toward the first rider's look and counts down the firing cooldown.
 * tryFireTurret spends one arrow from that rider's main hand to launch a projectile from the
 * barrel. getTurretYaw gives the angle between ticks for drawing.
 */
package com.fennelio.expansion;

import com.fennelio.entity.AbstractTrainCarEntity;
import com.fennelio.polish.MilitarySeatHooks;
import com.fennelio.polish.PolishEffects;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class MilitaryCarEntity extends AbstractTrainCarEntity {
    /**
     * Seat offsets in car space; the array length sets passenger capacity, and MilitarySeatHooks
     * picks each seat's final offset from it.
     */
    private static final Vec3[] SEATS = { new Vec3(0.0D, 0.62D, -0.12D), new Vec3(0.38D, 0.62D, -0.72D), new Vec3(-0.38D, 0.62D, 0.72D), new Vec3(0.38D, 0.62D, 0.72D) };
    private float turretYaw;
    private float previousTurretYaw;
    /**
     * Ticks before the turret may fire again; set to 10 by a shot and lowered by 1 each tick.
     */
    private int turretCooldown;

    public MilitaryCarEntity(EntityType<? extends MilitaryCarEntity> type, Level level) { super(type, level); }

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        InteractionResult wrenchResult = tryWrenchInteraction(player, hand);
        if (wrenchResult != InteractionResult.PASS) return wrenchResult;
        // A full car passes the click on; otherwise the server seats the player, and the client
        // reports success without seating anyone.
        if (m_20197_().size() >= getPassengerCapacity()) return InteractionResult.PASS;
        if (!m_9236_().f_46443_ && player.m_20329_(this)) return InteractionResult.CONSUME;
        return m_9236_().f_46443_ ? InteractionResult.SUCCESS : InteractionResult.PASS;
    }

    @Override protected int getPassengerCapacity() { return SEATS.length; }
    @Override protected Vec3 getSeatOffset(int seatIndex) { return MilitarySeatHooks.getSeat(this, seatIndex, SEATS); }
    @Override protected Item m_213728_() { return MilitaryCraneRegistry.MILITARY_CAR_ITEM; }

    private static float wrapTurretDegrees(float angle) {
        float value = angle % 360.0F;
        if (value >= 180.0F) value -= 360.0F;
        if (value < -180.0F) value += 360.0F;
        return value;
    }

    public float getTurretYaw(float partialTick) { 
        float delta = wrapTurretDegrees(turretYaw - previousTurretYaw);
        return previousTurretYaw + delta * partialTick; 
    }

    private static boolean isTurretAmmo(ItemStack stack) {
        // Only plain minecraft:arrow items count; any other item id is rejected.
        if (stack == null || stack.m_41613_() <= 0 || ForgeRegistries.ITEMS == null) return false;
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        return id != null && "minecraft:arrow".equals(id.toString());
    }

    private void fireTurret(Player shooter) {
        ServerLevel level = (ServerLevel) m_9236_();
        Arrow arrow = new Arrow(level, shooter);
        float yaw = shooter.m_146908_();
        float pitch = shooter.m_146909_();
        // Barrel sits 2.62 blocks out along the shooter's yaw and 2 above the car; yaw 0 puts it
        // at z + 2.62, yaw 90 at x - 2.62.
        double barrelX = m_20185_() - Math.sin(Math.toRadians(yaw)) * 2.62D;
        double barrelZ = m_20189_() + Math.cos(Math.toRadians(yaw)) * 2.62D;
        arrow.m_7678_(barrelX, m_20186_() + 2.0D, barrelZ, yaw, pitch);
        // Launch uses the shooter's pitch and yaw with speed 3.25 and spread 0.45.
        arrow.m_37251_(shooter, pitch, yaw, 0.0F, 3.25F, 0.45F);
        level.m_7967_(arrow);
        PolishEffects.turretFire(this, shooter);
    }

    /** Fires only on the server, for the first passenger holding an arrow in the main hand. */
    public boolean tryFireTurret(Player shooter) {
        if (shooter == null || m_9236_().f_46443_ || turretCooldown > 0) return false;
        List<Entity> passengers = m_20197_();
        if (passengers.isEmpty() || passengers.get(0) != shooter) return false;
        ItemStack mainHand = shooter.m_21205_();
        if (!isTurretAmmo(mainHand)) return false;
        fireTurret(shooter);
        // One arrow is spent per shot, after spawning.
        mainHand.m_41774_(1);
        turretCooldown = 10;
        return true;
    }

    @Override
    public void m_8119_() {
        previousTurretYaw = turretYaw;
        super.m_8119_();
        if (turretCooldown > 0) turretCooldown--;
        List<Entity> passengers = m_20197_();
        if (passengers.isEmpty() || !(passengers.get(0) instanceof Player driver)) return;
        // Turret yaw stays relative to the car: car yaw minus rider yaw, reached at most 7.5
        // degrees per tick along the shorter arc.
        float wanted = wrapTurretDegrees(m_146908_() - driver.m_146908_());
        float delta = wrapTurretDegrees(wanted - turretYaw);
        if (delta > 7.5F) delta = 7.5F;
        if (delta < -7.5F) delta = -7.5F;
        turretYaw = wrapTurretDegrees(turretYaw + delta);
    }
}
