/*
 * Tests locomotives on the server, and client effects on client-side copies. It covers fuelling up
 * to a full firebox, acceleration, braking, fuel burn, and burning that goes on after packets
 * stop. It also covers the out-of-fuel message and the horn wait, the moving headlight block,
 * smoke, and the handbrake. The electric locomotive's charging and particles are tested, and so
 * are the express and heavy variants. drive pairs each control packet with one server tick.
 */
package com.fennelio.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fennelio.TestWorld;
import com.fennelio.expansion.ExpansionRegistry;
import com.fennelio.fleet.ElectricLocomotiveEntity;
import com.fennelio.fleet.FleetRegistry;
import com.fennelio.network.TrainControlPacket;
import com.fennelio.network.TrainNetwork;
import com.fennelio.registry.ModBlocks;
import com.fennelio.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.PoweredRailBlock;
import net.minecraft.world.level.block.BaseRailBlock;
import net.minecraft.world.level.block.state.properties.RailShape;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingSwapItemsEvent;

import org.junit.jupiter.api.Test;

class LocomotiveTest {
    private final TestWorld world = new TestWorld();
    private final ServerPlayer driver = world.player();

    {
        world.railsX(0, 300, 64, 0);
        // Control packets in these tests are sent with connectedAs set to driver, and the tests
        // check driver's messages and seat.
        Minecraft.m_91087_().connectedAs = driver;
    }

    /**
     * Places a locomotive at x 10 and uses it once with f_42200_, which gives 16,000 fuel ticks. A
     * second use with an empty hand follows. After that the tests expect the controls message as
     * driver's last message.
     */
    private <T extends IronLocomotiveEntity> T mounted(net.minecraft.world.item.Item item) {
        T locomotive = world.place(item, 10, 64, 0);
        world.hold(driver, Items.f_42200_, 1);
        world.use(driver, locomotive);
        world.hold(driver, null, 0);
        world.use(driver, locomotive);
        return locomotive;
    }

    private void drive(int input, int ticks) {
        // Sends one packet and then runs one tick, every tick. In the tests, input 1 speeds the
        // locomotive up and input -1 slows it down.
        for (int i = 0; i < ticks; i++) {
            TrainNetwork.CHANNEL.sendToServer(new TrainControlPacket(input, false));
            world.tick(1);
        }
    }

    /**
     * Counts every play of the sound recorded in the level's list during this test.
     */
    private static long count(Level level, SoundEvent sound) { return level.sounds.stream().filter(s -> s.sound().equals(sound)).count(); }

    @Test
    void fuelItemsAddTicksUntilTheFireboxIsFull() {
        IronLocomotiveEntity locomotive = world.place(ModItems.IRON_LOCOMOTIVE.get(), 10, 64, 0);
        // Of two f_42413_, one is used and adds 1,600.
        world.hold(driver, Items.f_42413_, 2);
        world.use(driver, locomotive);
        assertEquals(1_600, locomotive.getFuelTicks());
        assertEquals("message.fennelio.fuel_added", TestWorld.message(driver));
        assertEquals(1, driver.m_21205_().m_41613_());
        // f_42414_ adds another 1,600, bringing the total to 3,200.
        world.hold(driver, Items.f_42414_, 1);
        world.use(driver, locomotive);
        assertEquals(3_200, locomotive.getFuelTicks());
        // Each f_42200_ adds 16,000, so three take the total from 3,200 to 51,200. The fourth use
        // is refused as full and keeps its item, leaving 2 of the 5.
        ItemStack blocks = new ItemStack(Items.f_42200_, 5);
        driver.m_21008_(net.minecraft.world.InteractionHand.MAIN_HAND, blocks);
        for (int i = 0; i < 5; i++) world.use(driver, locomotive);
        assertEquals(51_200, locomotive.getFuelTicks());
        assertEquals("message.fennelio.fuel_full", TestWorld.message(driver));
        assertEquals(2, blocks.m_41613_());
        // With f_35937_ set, one more f_42413_ still adds 1,600, past the full mark to 52,800, and
        // the held stack keeps its single item.
        driver.m_150110_().f_35937_ = true;
        world.hold(driver, Items.f_42413_, 1);
        world.use(driver, locomotive);
        assertEquals(52_800, locomotive.getFuelTicks());
        assertEquals(1, driver.m_21205_().m_41613_());
    }

    @Test
    void drivingAcceleratesBurnsFuelBrakesAndDropsTheThrottle() {
        IronLocomotiveEntity locomotive = mounted(ModItems.IRON_LOCOMOTIVE.get());
        assertEquals("message.fennelio.controls", TestWorld.message(driver));
        int fuel = locomotive.getFuelTicks();
        // One input-1 tick gives a speed of about 0.028. Forty ticks in all burn exactly 40 fuel
        // ticks and reach a top speed between 0.5 and 0.55.
        drive(1, 1);
        assertEquals(0.028, locomotive.m_20184_().m_82553_(), 0.001);
        drive(1, 39);
        assertEquals(fuel - 40, locomotive.getFuelTicks());
        double top = locomotive.m_20184_().m_82553_();
        assertTrue(top > 0.5 && top <= 0.55, "top speed " + top);
        // One tick at -1 lowers the speed by about 0.055 and burns no fuel.
        drive(-1, 1);
        assertEquals(top - 0.055, locomotive.m_20184_().m_82553_(), 0.02);
        assertEquals(fuel - 40, locomotive.getFuelTicks());
        drive(1, 1);
        int fuelAtLastPacket = locomotive.getFuelTicks();
        // After the last input-1 packet, 40 ticks with no packets burn 28 fuel ticks, not 40.
        world.tick(40);
        assertEquals(fuelAtLastPacket - 28, locomotive.getFuelTicks());
    }

    @Test
    void emptyLocomotiveSaysOutOfFuelAtMostEveryFortyTicksAndTheHornWaitsThirty() {
        IronLocomotiveEntity locomotive = world.place(ModItems.IRON_LOCOMOTIVE.get(), 10, 64, 0);
        // The driver is seated directly on an empty locomotive, and lastMessage is cleared so that
        // only driving produces messages.
        driver.m_20329_(locomotive);
        driver.lastMessage = null;
        drive(1, 1);
        assertEquals("message.fennelio.out_of_fuel", TestWorld.message(driver));
        driver.lastMessage = null;
        // The next 39 ticks give no message, and the 41st tick gives out_of_fuel again, so the
        // message comes at most once every 40 ticks.
        drive(1, 39);
        assertEquals(null, driver.lastMessage);
        drive(1, 1);
        assertEquals("message.fennelio.out_of_fuel", TestWorld.message(driver));
        SoundEvent horn = SoundEvents.f_215702_.get(5).m_203334_();
        // 31 ticks of horn packets must produce exactly 2 horn sounds.
        for (int i = 0; i < 31; i++) {
            TrainNetwork.CHANNEL.sendToServer(new TrainControlPacket(0, true));
            world.tick(1);
        }
        assertEquals(2, count(world.level, horn));
    }

    @Test
    void headlightFollowsTheLocomotiveAndGoesOutWithoutASource() {
        IronLocomotiveEntity locomotive = mounted(ModItems.IRON_LOCOMOTIVE.get());
        // After one tick the light is at y 65, one above the rail, and its x lies about 2.7 from
        // the locomotive's x, within 0.6.
        world.tick(1);
        BlockPos first = locomotive.getHeadlightPosition();
        assertEquals(65, first.m_123342_());
        assertEquals(2.7, Math.abs(first.m_123341_() + 0.5 - locomotive.m_20185_()), 0.6);
        assertTrue(world.level.m_8055_(first).m_60713_(ModBlocks.TRAIN_LIGHT.get()));
        // After 12 ticks of driving the light has moved: the new spot holds TRAIN_LIGHT and the
        // old one passes m_60795_.
        drive(1, 12);
        BlockPos moved = locomotive.getHeadlightPosition();
        assertNotEquals(first, moved);
        assertTrue(world.level.m_8055_(moved).m_60713_(ModBlocks.TRAIN_LIGHT.get()));
        assertTrue(world.level.m_8055_(first).m_60795_());
        // Stone placed 6 blocks past the light must still be stone after 12 more ticks.
        world.block(moved.m_123341_() + 6, 65, 0, Blocks.STONE);
        drive(1, 12);
        assertTrue(world.level.m_8055_(new BlockPos(moved.m_123341_() + 6, 65, 0)).m_60713_(Blocks.STONE));
        BlockPos last = locomotive.getHeadlightPosition();
        // Discarding the locomotive must clear its last light at once. A light set there by hand
        // with no locomotive must be gone within 21 ticks.
        locomotive.m_142687_(Entity.RemovalReason.DISCARDED);
        assertTrue(world.level.m_8055_(last).m_60795_());
        world.level.m_7731_(last, ModBlocks.TRAIN_LIGHT.get().m_49966_(), 3);
        world.tick(21);
        assertTrue(world.level.m_8055_(last).m_60795_(), "a light with no locomotive goes out within a second");
    }

    /** Keeps a client-side locomotive moving along x for some client ticks. */
    private static void roll(IronLocomotiveEntity locomotive, ClientLevel client, double speed, int ticks) {
        for (int i = 0; i < ticks; i++) {
            locomotive.m_20256_(new Vec3(speed, 0, 0));
            client.tick();
        }
    }

    @Test
    void movingFuelledLocomotiveSmokesOnTheClient() {
        ClientLevel client = new ClientLevel();
        // The server placement is only used for its type; the copy is a new entity of that type in
        // the client level.
        IronLocomotiveEntity locomotive = (IronLocomotiveEntity) world.place(ModItems.IRON_LOCOMOTIVE.get(), 10, 64, 0).getType().m_20615_(client);
        client.m_7967_(locomotive);
        // With 100 fuel ticks, six ticks at 0.3 must produce an f_123755_ particle. With 0 fuel
        // and the particle list cleared, six more ticks must produce none.
        locomotive.setFuelTicks(100);
        roll(locomotive, client, 0.3, 6);
        assertTrue(client.particles.stream().anyMatch(p -> p.type() == ParticleTypes.f_123755_));
        locomotive.setFuelTicks(0);
        client.particles.clear();
        roll(locomotive, client, 0.3, 6);
        assertTrue(client.particles.stream().noneMatch(p -> p.type() == ParticleTypes.f_123755_));
    }

    @Test
    void handbrakeHoldsTheTrainAndOnlyTheEngineerKeepsF() {
        IronLocomotiveEntity locomotive = mounted(ModItems.IRON_LOCOMOTIVE.get());
        drive(1, 10);
        // Each packet with input 98 toggles parkingBrake at once, without a tick. While it is on,
        // the velocity equals Vec3.f_82478_.
        TrainNetwork.CHANNEL.sendToServer(new TrainControlPacket(98, false));
        assertTrue(locomotive.parkingBrake);
        assertEquals("message.fennelio.handbrake_on", TestWorld.message(driver));
        assertEquals(Vec3.f_82478_, locomotive.m_20184_());
        Vec3 held = locomotive.m_20182_();
        int fuel = locomotive.getFuelTicks();
        // With the brake on, 20 ticks of input 1 change neither position nor fuel.
        drive(1, 20);
        assertEquals(held, locomotive.m_20182_());
        assertEquals(fuel, locomotive.getFuelTicks());
        TrainNetwork.CHANNEL.sendToServer(new TrainControlPacket(98, false));
        assertFalse(locomotive.parkingBrake);
        assertEquals("message.fennelio.handbrake_off", TestWorld.message(driver));
        // With the brake off, 5 ticks of input 1 move the locomotive again.
        drive(1, 5);
        assertNotEquals(held, locomotive.m_20182_());

        // The swap-hands event is cancelled for the riding driver but not for a new player who is
        // not riding.
        assertTrue(MinecraftForge.EVENT_BUS.post(new LivingSwapItemsEvent.Hands(driver)));
        assertFalse(MinecraftForge.EVENT_BUS.post(new LivingSwapItemsEvent.Hands(world.player())));
    }

    @Test
    void electricLocomotiveChargesAndDrivesWithoutBurning() {
        // Block f_50030_ is set at x 30 with f_55215_ true. After 10 ticks standing on it the
        // electric holds 30 charge, an average of 3 per tick.
        world.level.m_7731_(new BlockPos(30, 64, 0), Blocks.f_50030_.m_49966_()
                .m_61124_(BaseRailBlock.SHAPE, RailShape.EAST_WEST).m_61124_(PoweredRailBlock.f_55215_, true), 3);
        ElectricLocomotiveEntity electric = world.place(FleetRegistry.ELECTRIC_LOCOMOTIVE_ITEM, 30, 64, 0);
        world.tick(10);
        assertEquals(30, electric.getFuelTicks());
        // f_42451_ adds 400 and f_42153_ adds 3,600, bringing the charge from 30 to 4,030.
        world.hold(driver, Items.f_42451_, 1);
        world.use(driver, electric);
        assertEquals(430, electric.getFuelTicks());
        assertEquals("message.fennelio.charge_added", TestWorld.message(driver));
        world.hold(driver, Items.f_42153_, 1);
        world.use(driver, electric);
        assertEquals(4_030, electric.getFuelTicks());
        world.hold(driver, Items.f_42413_, 1);
        world.use(driver, electric);
        assertEquals(4_030, electric.getFuelTicks(), "coal is no charge");
        // The uses leave driver.m_20202_() equal to the electric, and this is checked before any
        // driving.
        assertEquals(electric, driver.m_20202_());
        // Moved to x 100.5, away from the block at x 30. The first tick gives a speed of about
        // 0.045, and 60 ticks leave the charge at 4,030.
        electric.m_7678_(100.5, 64.0625, 0.5, 90, 0);
        drive(1, 1);
        assertEquals(0.045, electric.m_20184_().m_82553_(), 0.002);
        drive(1, 59);
        assertEquals(4_030, electric.getFuelTicks());
        // Sound f_11737_ must be played at least once, and f_11907_ never.
        assertTrue(count(world.level, SoundEvents.f_11737_) > 0);
        assertEquals(0, count(world.level, SoundEvents.f_11907_));

        ClientLevel client = new ClientLevel();
        ElectricLocomotiveEntity copy = (ElectricLocomotiveEntity) electric.getType().m_20615_(client);
        client.m_7967_(copy);
        copy.setFuelTicks(100);
        // A client copy with 100 charge, rolled at 0.5 for 60 ticks, must give f_175830_ particles
        // and no f_123755_.
        roll(copy, client, 0.5, 60);
        assertTrue(client.particles.stream().anyMatch(p -> p.type() == ParticleTypes.f_175830_));
        assertTrue(client.particles.stream().noneMatch(p -> p.type() == ParticleTypes.f_123755_));
    }

    @Test
    void emptyElectricSaysOutOfCharge() {
        // A newly placed electric has no charge, and the first input-1 tick reports out_of_charge
        // rather than out_of_fuel.
        ElectricLocomotiveEntity electric = world.place(FleetRegistry.ELECTRIC_LOCOMOTIVE_ITEM, 10, 64, 0);
        driver.m_20329_(electric);
        drive(1, 1);
        assertEquals("message.fennelio.out_of_charge", TestWorld.message(driver));
    }

    @Test
    void expressRunsFasterOnItsHigherRailCap() {
        IronLocomotiveEntity express = mounted(FleetRegistry.EXPRESS_LOCOMOTIVE_ITEM);
        // The first tick gives about 0.038, against the iron locomotive's 0.028. After 61 ticks in
        // all the speed settles at 0.62, above the iron locomotive's top of 0.55.
        drive(1, 1);
        assertEquals(0.038, express.m_20184_().m_82553_(), 0.002);
        drive(1, 60);
        assertEquals(0.62, express.m_20184_().m_82553_(), 0.001);
    }

    @Test
    void heavyLocomotiveSeatsTwoAndHoldsItsSpeed() {
        IronLocomotiveEntity heavy = mounted(ExpansionRegistry.HEAVY_LOCOMOTIVE_ITEM);
        // Besides the driver, one more new player can get on and a third is refused.
        assertTrue(world.player().m_20329_(heavy));
        assertFalse(world.player().m_20329_(heavy));
        // After 60 ticks the heavy locomotive holds 0.46, within 0.001.
        drive(1, 60);
        assertEquals(0.46, heavy.m_20184_().m_82553_(), 0.001);
    }
}
