/*
 * Implements a crane train car that lifts a nearby wagon, swings it on its boom and lowers it onto
 * a rail. Right-clicks with an empty hand drive a state machine held in phase: 0 idle, 1 lifting,
 * 2 holding, 3 lowering. Each tick the boom turns toward targetBoomYaw, and the hooked wagon is
 * moved relative to the hook position from CraneHooks. The crane's parking brake stays set while a
 * wagon is carried. It is cleared when the wagon is set down or drifts more than 10 blocks away.
 */
package com.fennelio.expansion;

import com.fennelio.entity.AbstractTrainCarEntity;
import com.fennelio.entity.IronLocomotiveEntity;
import com.fennelio.polish.CraneHooks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class HeavyCraneCarEntity extends AbstractTrainCarEntity {
    private static final double PICK_RADIUS = 5.6D;
    private static final double BOOM_RADIUS = 3.05D;
    private static final double CARRY_Y = 2.35D;
    private static final int LIFT_TICKS = 20;
    private static final int LOWER_TICKS = 22;

    /**
     * Wagon on the hook; it only counts as carried while phase is non-zero.
     */
    private AbstractTrainCarEntity carried;
    /**
     * 0 idle, 1 lifting, 2 holding at full height, 3 lowering onto dropX/dropY/dropZ.
     */
    private int phase;
    /**
     * Ticks spent in the current phase, reset to 0 on entering each phase.
     */
    private int phaseTick;
    private float boomYaw;
    private float previousBoomYaw;
    /**
     * Angle the boom turns toward, relative to the crane's own yaw, as set at pickup.
     */
    private float targetBoomYaw;
    /**
     * Rail target chosen by findDropRail when lowering starts.
     */
    private double dropX;
    private double dropY;
    private double dropZ;
    private float dropYaw;

    public HeavyCraneCarEntity(EntityType<? extends HeavyCraneCarEntity> type, Level level) {
        super(type, level);
    }

    @Override protected int getPassengerCapacity() { return 0; }

    /**
     * Interpolates along the shorter arc, then adds 180 degrees; e.g. previous 170 and current
     * -170 give delta 20, and partialTick 0.5 yields wrap(170+10+180) = 0.
     */
    public float getBoomYaw(float partialTick) {
        float delta = wrapDegrees(boomYaw - previousBoomYaw);
        return wrapDegrees(previousBoomYaw + delta * partialTick + 180.0F);
    }

    public boolean isCarryingWagon() { return carried != null && phase != 0; }
    /**
     * Progress from 0 to 1 using the same 28 and 30 tick spans as the tick logic; 14 ticks into
     * lifting gives 0.5.
     */
    public float getLiftFraction() {
        if (phase == 1) return Math.min(1.0F, phaseTick / 28.0F);
        if (phase == 2) return 1.0F;
        if (phase == 3) return Math.max(0.0F, 1.0F - phaseTick / 30.0F);
        return 0.0F;
    }

    @Override
    public void m_8119_() {
        // Saved before super so getBoomYaw interpolates across exactly this tick's turn.
        previousBoomYaw = boomYaw;
        super.m_8119_();
        // Turns at most 4 degrees per tick along the shorter arc, so a 45 degree click takes 12
        // ticks.
        float delta = wrapDegrees(targetBoomYaw - boomYaw);
        if (delta > 4.0F) delta = 4.0F;
        if (delta < -4.0F) delta = -4.0F;
        boomYaw = wrapDegrees(boomYaw + delta);

        if (carried == null || phase == 0) return;
        // Crane and wagon are both held still each tick while loaded, so neither drifts under its
        // own motion.
        m_20256_(Vec3.f_82478_);
        carried.m_20256_(Vec3.f_82478_);
        double dx = carried.m_20185_() - m_20185_();
        double dy = carried.m_20186_() - m_20186_();
        double dz = carried.m_20189_() - m_20189_();
        // A squared distance over 100 means more than 10 blocks; the crane lets go and releases
        // its brake.
        if (dx * dx + dy * dy + dz * dz > 100.0D) { carried = null; phase = 0; parkingBrake = false; return; }

        Vec3 hook = hookPosition();
        if (phase == 1) {
            phaseTick++;
            // Smoothstep easing. Each tick closes a share of the gap left to 1.58 above the crane,
            // growing from 8% to at most 30%. At tick 1 the share is about 0.081, so a wagon 1.58
            // below the peak rises about 0.13.
            double t = Math.min(1.0D, phaseTick / 28.0D);
            double s = t * t * (3.0D - 2.0D * t);
            double maxY = m_20186_() + 1.58D;
            double targetY = carried.m_20186_() + (maxY - carried.m_20186_()) * Math.min(0.30D, 0.08D + s * 0.22D);
            moveLoad(hook.f_82479_, targetY, hook.f_82481_);
            // Moves to holding after 28 ticks or once the gap left is under 0.08, snapping the
            // wagon to the peak.
            if (phaseTick >= 28 || Math.abs(targetY - maxY) < 0.08D) { phase = 2; phaseTick = 0; moveLoad(hook.f_82479_, m_20186_() + 1.58D, hook.f_82481_); }
        } else if (phase == 2) {
            // Keeping the wagon under the hook each tick makes it follow every boom turn.
            moveLoad(hook.f_82479_, m_20186_() + 1.58D, hook.f_82481_);
        } else if (phase == 3) {
            phaseTick++;
            double t = Math.min(1.0D, phaseTick / 30.0D);
            double s = t * t * (3.0D - 2.0D * t);
            // One smoothstep curve over 30 ticks carries the wagon from the hook at peak height to
            // the drop point; at tick 15, s is 0.5, halfway in x, y and z.
            double y = m_20186_() + 1.58D + (dropY - (m_20186_() + 1.58D)) * s;
            moveLoad(hook.f_82479_ + (dropX - hook.f_82479_) * s, y, hook.f_82481_ + (dropZ - hook.f_82481_) * s);
            if (phaseTick >= 30) {
                moveLoad(dropX, dropY, dropZ);
                // Final placement gives the wagon the rail's facing and clears its motion before
                // the crane releases it.
                carried.m_7678_(dropX, dropY, dropZ, dropYaw, 0.0F);
                carried.setTrainHeading(dropYaw);
                carried.m_20256_(Vec3.f_82478_);
                carried = null;
                phase = 0;
                phaseTick = 0;
                parkingBrake = false;
            }
        }
    }

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        // Wrench handling comes first, and any held item makes the click pass through, so crane
        // control needs an empty hand.
        InteractionResult wrench = tryWrenchInteraction(player, hand);
        if (wrench != InteractionResult.PASS) return wrench;
        if (!player.m_21120_(hand).m_41619_()) return InteractionResult.PASS;
        boolean sneak = player.m_6144_();
        // While carrying, clicks are ignored during lowering. Shift starts lowering only if a rail
        // lies under the hook. A plain click turns the boom +45 degrees.
        if (carried != null && phase != 0) {
            if (phase == 3) { tell(player, "Grúa: el vagón ya está bajando."); return InteractionResult.CONSUME; }
            if (sneak) {
                double[] rail = findDropRail();
                if (rail == null) { tell(player, "Grúa: coloca el gancho sobre una vía antes de bajar el vagón."); return InteractionResult.CONSUME; }
                dropX = rail[0]; dropY = rail[1]; dropZ = rail[2]; dropYaw = (float) rail[3];
                phase = 3; phaseTick = 0;
                tell(player, "Bajando el vagón sobre la vía...");
                return InteractionResult.CONSUME;
            }
            targetBoomYaw = wrapDegrees(targetBoomYaw + 45.0F);
            tell(player, "Grúa: girando carga 45°. Shift + clic para depositarla.");
            return InteractionResult.CONSUME;
        }
        // With nothing carried, Shift turns the boom -45 degrees instead of picking up.
        if (sneak) {
            targetBoomYaw = wrapDegrees(targetBoomYaw - 45.0F);
            tell(player, "Grúa: brazo -45°. Clic normal para enganchar el vagón más cercano.");
            return InteractionResult.CONSUME;
        }
        AbstractTrainCarEntity target = findNearestLiftable();
        if (target == null) { tell(player, "Grúa: no hay un vagón levantable a menos de 5,6 bloques."); return InteractionResult.CONSUME; }
        if (!target.m_20197_().isEmpty()) { tell(player, "Grúa: baja a los pasajeros antes de levantar ese vagón."); return InteractionResult.CONSUME; }
        // The wagon is uncoupled from its train before hooking.
        target.disconnectAll();
        carried = target;
        parkingBrake = true;
        phase = 1;
        phaseTick = 0;
        // Aims at the wagon relative to the crane's yaw; a wagon straight along +Z gives 0 before
        // that subtraction, one along +X gives -90.
        targetBoomYaw = wrapDegrees((float) Math.toDegrees(Math.atan2(-(target.m_20185_() - m_20185_()), target.m_20189_() - m_20189_())) - m_146908_());
        // Setting current and previous yaw to the target makes the boom snap to the wagon with no
        // swing.
        boomYaw = targetBoomYaw;
        previousBoomYaw = boomYaw;
        tell(player, "Vagón enganchado. Clic: girar 45°. Shift + clic: bajar sobre una vía.");
        return InteractionResult.CONSUME;
    }

    private AbstractTrainCarEntity findNearestLiftable() {
        // The box search is grown by 5.6; the squared-distance test then keeps only cars within
        // 5.6 blocks of the crane's position.
        List<AbstractTrainCarEntity> cars = m_9236_().m_45976_(AbstractTrainCarEntity.class, m_6921_().m_82400_(PICK_RADIUS));
        AbstractTrainCarEntity best = null;
        double bestD = PICK_RADIUS * PICK_RADIUS;
        for (AbstractTrainCarEntity c : cars) {
            // Locomotives, other cranes, turntables and tunnel borers cannot be lifted.
            if (c == this || c instanceof IronLocomotiveEntity || c instanceof HeavyCraneCarEntity
                    || c instanceof TurntableEntity || c instanceof TunnelBorerEntity) continue;
            double dx = c.m_20185_() - m_20185_();
            double dy = c.m_20186_() - m_20186_();
            double dz = c.m_20189_() - m_20189_();
            double d = dx * dx + dy * dy + dz * dz;
            // Strict comparison keeps the first car found on ties.
            if (d < bestD) { bestD = d; best = c; }
        }
        return best;
    }

    private Vec3 hookPosition() {
        return CraneHooks.hookPosition(this);
    }

    /**
     * Teleports the wagon with its current yaw and zero pitch after clearing its motion; does
     * nothing when nothing is hooked.
     */
    private void moveLoad(double x, double y, double z) {
        if (carried == null) return;
        carried.m_20256_(Vec3.f_82478_);
        carried.m_7678_(x, y, z, carried.m_146908_(), 0.0F);
    }

    private double[] findDropRail() {
        Vec3 hook = hookPosition();
        // Scans the 3x3 columns around the hook's block, from 2 below to 2 above the crane's block
        // height, 45 positions in all.
        int bx = (int) Math.floor(hook.f_82479_), bz = (int) Math.floor(hook.f_82481_), by = (int) Math.floor(m_20186_());
        double best = Double.MAX_VALUE; double[] out = null;
        for (int y = by - 2; y <= by + 2; y++) for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) {
            int x = bx + dx, z = bz + dz; BlockPos p = new BlockPos(x, y, z);
            if (!isRail(m_9236_().m_8055_(p))) continue;
            // Ranks rails by horizontal distance from block centre to hook; height is ignored, and
            // on ties the lower, earlier-scanned rail wins.
            double ccx = x + 0.5D, ccz = z + 0.5D, d = (ccx - hook.f_82479_) * (ccx - hook.f_82479_) + (ccz - hook.f_82481_) * (ccz - hook.f_82481_);
            // Rail neighbours only along X give facing 90, only along Z give 0; otherwise the
            // carried wagon's yaw is kept, or the crane's if none. Output is the block centre,
            // 0.08 above the rail block's base, plus that yaw.
            if (d < best) { best = d; boolean ex = isRail(m_9236_().m_8055_(new BlockPos(x-1,y,z))) || isRail(m_9236_().m_8055_(new BlockPos(x+1,y,z))); boolean ez = isRail(m_9236_().m_8055_(new BlockPos(x,y,z-1))) || isRail(m_9236_().m_8055_(new BlockPos(x,y,z+1))); float yaw = ex && !ez ? 90.0F : ez && !ex ? 0.0F : carried == null ? m_146908_() : carried.m_146908_(); out = new double[] { ccx, y + 0.08D, ccz, yaw }; }
        }
        // Null when no rail is in range.
        return out;
    }

    private static boolean isRail(BlockState state) {
        if (state == null || ForgeRegistries.BLOCKS == null) return false;
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        if (id == null) return false;
        String s = id.toString();
        // minecraft:rail is listed on its own because it lacks the _rail suffix; any other block
        // id ending in _rail also counts.
        return s.equals("minecraft:rail") || s.equals("minecraft:powered_rail") || s.equals("minecraft:detector_rail") || s.equals("minecraft:activator_rail") || s.endsWith("_rail");
    }
    /**
     * Wraps into [-180, 180); e.g. 190 becomes -170 and -540 becomes -180.
     */
    private static float wrapDegrees(float angle) { angle %= 360.0F; if (angle >= 180.0F) angle -= 360.0F; if (angle < -180.0F) angle += 360.0F; return angle; }
    /**
     * Only server-side players get the message, shown above the hotbar; on the client this does
     * nothing.
     */
    private static void tell(Player player, String message) { if (player instanceof ServerPlayer server) server.m_5661_(Component.m_237113_(message), true); }
    @Override protected Item m_213728_() { return MilitaryCraneRegistry.HEAVY_CRANE_ITEM; }
}
