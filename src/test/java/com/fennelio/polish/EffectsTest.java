/*
 * Exercises the mod's motion effects through TestWorld and a bare ClientLevel. It checks server
 * sounds as a car starts, rolls, jerks, brakes, stops and turns off the rails, and client
 * particles and body tilt. It also checks the snapshots a watching player receives and how
 * ClientVisuals blends them, and tooltips posted on the Forge event bus. Every motion goes through
 * roll, which sets velocity and yaw before running one tick, so each tick sees exactly the change
 * under test. JUnit builds a new instance per test method, so each test gets its own world.
 */
package com.fennelio.polish;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fennelio.TestWorld;
import com.fennelio.entity.AbstractTrainCarEntity;
import com.fennelio.expansion.ExpansionRegistry;
import com.fennelio.expansion.TankerCarEntity;
import com.fennelio.registry.ModEntities;
import com.fennelio.registry.ModItems;
import com.fennelio.visual.VisualNetwork;
import com.fennelio.visual.VisualSnapshot;
import com.fennelio.visual.client.ClientVisuals;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class EffectsTest {
    private final TestWorld world = new TestWorld();

    /**
     * Matches on the full id string with the minecraft namespace added, for sounds the test names
     * by id rather than by constant.
     */
    private static boolean played(Level level, String id) {
        return level.sounds.stream().anyMatch(s -> s.sound().location().toString().equals("minecraft:" + id));
    }

    /**
     * Compares each recorded particle's type by identity with the type the registry gives for the
     * vanilla name.
     */
    private static boolean shown(Level level, String particle) {
        Object type = ForgeRegistries.PARTICLE_TYPES.getValue(new ResourceLocation("minecraft", particle));
        return level.particles.stream().anyMatch(p -> p.type() == type);
    }

    /** Moves the car at the given speed along x (turning by yaw each tick when off the rails) for one tick. */
    private static void roll(AbstractTrainCarEntity car, double speed, float turn, Runnable tick) {
        // Velocity and yaw are set before the tick so that tick sees both; yaw accumulates, so 14
        // calls with turn 4 leave the car 56 degrees round.
        car.m_20256_(new Vec3(speed, 0, 0));
        car.setYRot(car.m_146908_() + turn);
        tick.run();
    }

    @Test
    void movingCarsPlayTheirSoundsOnTheServer() {
        world.railsX(0, 200, 64, 0);
        AbstractTrainCarEntity car = world.place(ModItems.WOODEN_CARGO_CAR.get(), 10, 64, 0);
        Runnable tick = () -> world.tick(1);
        // Two still ticks give a stopped baseline, so the motion that follows reads as a start.
        for (int i = 0; i < 2; i++) roll(car, 0, 0, tick);
        for (int i = 0; i < 16; i++) roll(car, 0.3, 0, tick);
        assertTrue(world.level.sounds.stream().anyMatch(s -> s.sound() == SoundEvents.f_11672_), "start");
        assertTrue(world.level.sounds.stream().anyMatch(s -> s.sound() == SoundEvents.f_12070_), "rolling");
        // Speeds alternate 0.2, 0.4, 0.2 and so on, so speed jumps by 0.2 every tick, which is the
        // jerk the clank check needs.
        for (int i = 0; i < 8; i++) roll(car, i % 2 == 0 ? 0.2 : 0.4, 0, tick);
        assertTrue(played(world.level, "block.anvil.hit"), "coupler clank");
        // Speed falls steadily from 0.5 to 0.22 (0.5 − 7 × 0.04) over eight ticks, for the brake
        // check.
        for (int i = 0; i < 8; i++) roll(car, 0.5 - i * 0.04, 0, tick);
        assertTrue(played(world.level, "block.grindstone.use"), "brake grind");
        roll(car, 0, 0, tick);
        assertTrue(world.level.sounds.stream().anyMatch(s -> s.sound() == SoundEvents.f_12055_), "stop");
        // Spawned by hand at (40, 70, 10), away from the rails laid at y 64, z 0, so it moves off
        // the rails.
        AbstractTrainCarEntity loose = ModEntities.WOODEN_CARGO_CAR.get().m_20615_(world.level);
        loose.m_7678_(40, 70, 10, 0, 0);
        world.level.m_7967_(loose);
        // Clearing first keeps the grindstone sound left over from braking from satisfying the
        // squeal check.
        world.level.sounds.clear();
        for (int i = 0; i < 14; i++) roll(loose, 0.4, 4, tick);
        assertTrue(played(world.level, "block.grindstone.use"), "flange squeal");
    }

    @Test
    void clientEffectsFollowEachCarsMotion() {
        // A separate ClientLevel rather than world.level, so the last check can show that nothing
        // reached the server world.
        ClientLevel client = new ClientLevel();
        AbstractTrainCarEntity car = ModEntities.WOODEN_CARGO_CAR.get().m_20615_(client);
        client.m_7967_(car);
        Runnable tick = client::tick;
        for (int i = 0; i < 3; i++) roll(car, 0.1, 0, tick);
        // Speeds of 0.2, 0.3, 0.4 and 0.5 after a steady 0.1 make an acceleration that must tip
        // the pitch negative.
        for (int i = 0; i < 4; i++) roll(car, 0.2 + i * 0.1, 0, tick);
        assertTrue(PolishEffects.getMotionPitch(car) < 0, "speeding up pitches forward");
        // Slowing from 0.6 to 0.35 while turning 3 degrees a tick (18 degrees in all) must produce
        // roll, bogie steer and sparks.
        for (int i = 0; i < 6; i++) roll(car, 0.6 - i * 0.05, 3, tick);
        assertNotEquals(0.0F, PolishEffects.getMotionRoll(car));
        assertNotEquals(0.0F, PolishEffects.getBogieSteer(car));
        assertTrue(shown(client, "electric_spark"), "sparks");
        // Twelve ticks alternating 0.1 and 0.35 give repeated speed jumps for the poof and smoke
        // checks.
        for (int i = 0; i < 12; i++) roll(car, i % 2 == 0 ? 0.1 : 0.35, 0, tick);
        assertTrue(shown(client, "poof"), "coupler poof");
        assertTrue(shown(client, "smoke"), "brake smoke");
        assertTrue(world.level.particles.isEmpty(), "client effects stay on the client");
    }

    @Test
    void carsWithServerStateSendSnapshotsThatTheClientBlends() {
        world.server.stop();
        world.railsX(0, 20, 64, 0);
        TankerCarEntity tanker = world.place(ExpansionRegistry.TANKER_ITEM, 10, 64, 0);
        ServerPlayer watcher = world.player();
        UUID id = tanker.m_20148_();
        // Counts are running totals, because snapshots rescans every delivery so far; the first
        // snapshot comes when tracking starts.
        assertEquals(1, snapshots(id, watcher).size(), "on start tracking");
        world.tick(4);
        assertEquals(2, snapshots(id, watcher).size(), "the first pass sends what was never sent");
        world.tick(32);
        assertEquals(2, snapshots(id, watcher).size());
        // Using a held water bucket on the tanker changes its contents, and a snapshot must carry
        // amount 1000 within 4 ticks.
        world.hold(watcher, ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft", "water_bucket")), 1);
        world.use(watcher, tanker);
        world.tick(4);
        assertEquals(3, snapshots(id, watcher).size(), "on change");
        assertEquals(1_000, snapshots(id, watcher).get(2).amount());
        world.tick(40);
        // Forty further ticks without any change still send one more snapshot.
        assertEquals(4, snapshots(id, watcher).size(), "every 40 ticks");
        ClientVisuals.State state = ClientVisuals.get(id, tanker.m_19879_());
        assertNotNull(state);
        // lift is the amount over 32,000: 1000 / 32000 = 0.03125.
        assertEquals(1_000 / 32_000F, state.value.lift());
        // This snapshot raises the level to full, and the state fetched earlier must pick it up
        // and blend from what it showed.
        ClientVisuals.accept(new VisualSnapshot(tanker.m_19879_(), id, 0, 1, 0, 32_000, 1, 0, 0));
        long now = System.nanoTime();
        // Times are in nanoseconds: 100 ms on, the blend must be partway, and by 400 ms it must
        // have reached 1.0.
        float blended = state.lift(now + 100_000_000L);
        assertTrue(blended > 1_000 / 32_000F && blended < 1, "blends toward the new level, got " + blended);
        assertEquals(1.0F, state.lift(now + 400_000_000L));
    }

    /**
     * Filters every delivery on the channel by the car's UUID and by receiver identity, keeping
     * delivery order.
     */
    private static List<VisualSnapshot> snapshots(UUID id, ServerPlayer watcher) {
        List<VisualSnapshot> found = new ArrayList<>();
        for (var delivery : VisualNetwork.CHANNEL.delivered) {
            if (delivery.message() instanceof VisualSnapshot s && s.uuid().equals(id) && delivery.receiver() == watcher) found.add(s);
        }
        return found;
    }

    @Test
    void tooltipsComeFromTheLangFileButNotForTheWrench() {
        List<Component> lines = new ArrayList<>();
        // Posted with a null player; the borer must add exactly its one lang-file line.
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(new ItemStack(ExpansionRegistry.TUNNEL_BORER_ITEM), null, lines));
        assertEquals(List.of("Digs a tunnel and lays rails and torches."), lines.stream().map(Component::getString).toList());
        lines.clear();
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(new ItemStack(ModItems.COUPLING_WRENCH.get()), null, lines));
        assertTrue(lines.isEmpty());
    }
}
