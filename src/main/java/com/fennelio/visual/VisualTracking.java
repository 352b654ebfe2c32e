/*
 * Sends each relevant train car's visual state to watching clients. Cars of the six listed kinds
 * are recorded in a weak map as they join a level. A player who starts tracking one gets a
 * snapshot at once. Every fourth server tick the map is scanned: removed cars are dropped, and a
 * fresh snapshot goes to all trackers when it differs from the last one sent or on a 40-tick
 * heartbeat. Fields the entities do not expose are read reflectively, and the map and counter
 * reset when the server stops.
 */
package com.fennelio.visual;

import com.fennelio.entity.AbstractTrainCarEntity;
import com.fennelio.entity.IronLocomotiveEntity;
import com.fennelio.expansion.HeavyCraneCarEntity;
import com.fennelio.expansion.MilitaryCarEntity;
import com.fennelio.expansion.TankerCarEntity;
import com.fennelio.expansion.TrackLayerEntity;
import com.fennelio.expansion.TunnelBorerEntity;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "fennelio")
public final class VisualTracking {
    /**
     * Weak keys let unloaded cars be collected without explicit removal. A null value means
     * nothing has been sent yet, so the next scan always sends.
     */
    private static final Map<AbstractTrainCarEntity, VisualSnapshot> TRACKED = new WeakHashMap<>();
    private static final Field ACTIVE = field(TunnelBorerEntity.class, "active");
    private static final Field COOLDOWN = field(MilitaryCarEntity.class, "turretCooldown");
    private static final Field CARRIED = field(HeavyCraneCarEntity.class, "carried");
    private static int ticks;

    /**
     * Returns null when the field is missing, and the three readers below then fall back to false
     * or 0 instead of failing.
     */
    private static Field field(Class<?> type, String name) {
        try { Field field = type.getDeclaredField(name); field.setAccessible(true); return field; }
        catch (ReflectiveOperationException exception) { return null; }
    }

    private static boolean active(TunnelBorerEntity borer) {
        try { return ACTIVE != null && ACTIVE.getBoolean(borer); } catch (IllegalAccessException exception) { return false; }
    }

    private static int cooldown(MilitaryCarEntity turret) {
        try { return COOLDOWN == null ? 0 : COOLDOWN.getInt(turret); } catch (IllegalAccessException exception) { return 0; }
    }

    /**
     * Yields the carried wagon's id, the same value snapshot uses as entityId. It yields 0 when
     * nothing is carried or the carried object is not a train car.
     */
    private static int loadId(HeavyCraneCarEntity crane) {
        try { return CARRIED != null && CARRIED.get(crane) instanceof AbstractTrainCarEntity wagon ? wagon.m_19879_() : 0; }
        catch (IllegalAccessException exception) { return 0; }
    }

    private static boolean relevant(AbstractTrainCarEntity car) {
        return car instanceof IronLocomotiveEntity || car instanceof HeavyCraneCarEntity
            || car instanceof MilitaryCarEntity || car instanceof TankerCarEntity
            || car instanceof TunnelBorerEntity || car instanceof TrackLayerEntity;
    }

    /**
     * Checks run in order, so on a car matching several types a later branch overwrites yaw or
     * lift. A tanker maps its fill onto lift: 16000 gives 0.5, and 48000 gives 1.5, which the
     * constructor clamps to 1.
     */
    private static VisualSnapshot snapshot(AbstractTrainCarEntity car) {
        float yaw = 0F;
        float lift = 0F;
        int flags = 0;
        int amount = 0;
        int fluid = 0;
        int cooldown = 0;
        int load = 0;

        // flag bits: 1 headlight, 2 borer active, 4 track layer active, 8 crane carrying a wagon
        if (car instanceof IronLocomotiveEntity locomotive && locomotive.hasLitHeadlight()) {
            flags |= 1;
        }
        if (car instanceof HeavyCraneCarEntity crane) {
            yaw = crane.getBoomYaw(1F);
            lift = crane.getLiftFraction();
            if (crane.isCarryingWagon()) {
                flags |= 1 << 3;
                load = loadId(crane);
            }
        }
        if (car instanceof MilitaryCarEntity military) {
            yaw = military.getTurretYaw(1F);
            cooldown = cooldown(military);
        }
        if (car instanceof TankerCarEntity tanker) {
            amount = tanker.getFluidAmount();
            fluid = tanker.getFluidKind();
            lift = amount / 32_000F;
        }
        if (car instanceof TunnelBorerEntity borer && active(borer)) flags |= 1 << 1;
        if (car instanceof TrackLayerEntity layer && layer.isTrackLayerActive()) flags |= 1 << 2;
        return new VisualSnapshot(car.m_19879_(), car.m_20148_(), yaw, lift, flags, amount, fluid, cooldown, load);
    }

    @SubscribeEvent
    public static void join(EntityJoinLevelEvent event) {
        if (!event.getLevel().f_46443_ && event.getEntity() instanceof AbstractTrainCarEntity car && relevant(car)) {
            // Putting null also resets a car that is already tracked, forcing a send on the next
            // scan.
            TRACKED.put(car, null);
        }
    }

    @SubscribeEvent
    public static void start(PlayerEvent.StartTracking event) {
        if (event.getEntity() instanceof ServerPlayer player && event.getTarget() instanceof AbstractTrainCarEntity car && relevant(car)) {
            // Goes to the new watcher alone, since the periodic scan sends only on a change or the
            // heartbeat and could leave them waiting up to 40 ticks.
            VisualNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), snapshot(car));
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent event) {
        // Scans at the end phase of every fourth tick. Because 40 is a multiple of 4, ticks 40, 80
        // and so on reach the heartbeat branch below.
        if (event.phase != TickEvent.Phase.END || ++ticks % 4 != 0) return;
        for (Iterator<Map.Entry<AbstractTrainCarEntity, VisualSnapshot>> iterator = TRACKED.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry<AbstractTrainCarEntity, VisualSnapshot> entry = iterator.next();
            AbstractTrainCarEntity car = entry.getKey();
            if (car == null || car.m_213877_()) {
                // Removing through the iterator keeps the loop valid while entries are dropped.
                iterator.remove();
                continue;
            }
            VisualSnapshot state = snapshot(car);
            // send on change, and resend unchanged state every 40 ticks
            if (!state.equals(entry.getValue()) || ticks % 40 == 0) {
                VisualNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY.with(() -> car), state);
                entry.setValue(state);
            }
        }
    }

    @SubscribeEvent
    public static void stop(ServerStoppedEvent event) { TRACKED.clear(); ticks = 0; }
}
