/*
 * Tests the larger machine cars on a shared rail line: the tunnel borer, the turntable and its
 * docking, the military car and the heavy crane. Each test builds its own world, places the
 * machines with the player's items, and drives them by setting motion and running ticks. Some
 * tests route train control packets through the client channel, which first needs the player set
 * as the connected client. Results are read from block states, entity positions, inventories and
 * the player's last message.
 */
package com.fennelio.expansion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fennelio.TestWorld;
import com.fennelio.entity.AbstractCargoCarEntity;
import com.fennelio.entity.AbstractTrainCarEntity;
import com.fennelio.entity.IronLocomotiveEntity;
import com.fennelio.network.TrainControlPacket;
import com.fennelio.network.TrainNetwork;
import com.fennelio.registry.ModItems;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BaseRailBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.RailShape;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class MachinesTest {
    private final TestWorld world = new TestWorld();
    private final ServerPlayer player = world.player();

    {
        world.railsX(0, 40, 64, 0);
    }

    private InteractionResult use(AbstractTrainCarEntity car, Item item, int count) {
        world.hold(player, item, count);
        return world.use(player, car);
    }

    /**
     * A rail is any block state that BaseRailBlock.m_49416_ accepts.
     */
    private boolean isRail(int x, int y, int z) { return BaseRailBlock.m_49416_(world.level.m_8055_(new BlockPos(x, y, z))); }

    @Test
    void tunnelBorerDigsATunnelLaysRailsAndKeepsWhatItDigs() {
        // Builds a 20-block solid section ahead of the rails: stone at y 63, coal ore at the rail
        // spot y 64 z 0, and dirt everywhere else up to y 69, from z -3 to 3.
        for (int x = 41; x <= 60; x++) for (int z = -3; z <= 3; z++) for (int y = 63; y <= 69; y++) world.block(x, y, z, y == 63 ? Blocks.STONE : y == 64 && z == 0 ? Blocks.COAL_ORE : Blocks.DIRT);
        TunnelBorerEntity borer = world.place(ExpansionRegistry.TUNNEL_BORER_ITEM, 39, 64, 0);
        use(borer, CarsTest.vanilla("rail"), 64);
        use(borer, CarsTest.vanilla("torch"), 64);
        // Torches get their own reply key, distinct from the rails loaded just before.
        assertEquals("message.fennelio.borer_torches", player.lastMessage.getKey());
        use(borer, null, 0);
        assertEquals("message.fennelio.borer_active", player.lastMessage.getKey());
        for (int i = 0; i < 8; i++) {
            // Velocity is set again before every tick, so the borer advances slowly into the first
            // column.
            borer.m_20256_(new Vec3(0.05, 0, 0));
            world.tick(1);
        }
        assertTrue(isRail(41, 64, 0));
        // The cut is 5 wide (z -2 to 2) and 5 high (y 64 to 68), and the only solid block left in
        // it is the rail at its centre.
        for (int z = -2; z <= 2; z++) for (int y = 64; y <= 68; y++) if (y != 64 || z != 0) assertTrue(world.level.m_8055_(new BlockPos(41, y, z)).m_60795_(), "dug " + z + "," + y);
        // z 3 lies just outside the cut and must still be dirt.
        assertTrue(world.level.m_8055_(new BlockPos(41, 64, 3)).m_60713_(Blocks.DIRT));
        for (int i = 0; i < 60; i++) {
            borer.m_20256_(new Vec3(0.25, 0, 0));
            world.tick(1);
        }
        int rails = 0, torches = 0;
        for (int x = 41; x <= 60; x++) {
            if (isRail(x, 64, 0)) rails++;
            if (world.level.m_8055_(new BlockPos(x, 64, 2)).m_60713_(Blocks.TORCH)) torches++;
        }
        // A lower bound only, since the exact distance covered in 60 ticks is not fixed.
        assertTrue(rails >= 12, rails + " rails");
        // Exactly one torch must stand at z 2, y 64 across x 41 to 60.
        assertEquals(1, torches);

        // Sneaking switches the use to opening the storage, which holds 27 slots.
        player.setShiftKeyDown(true);
        use(borer, null, 0);
        ChestMenu storage = (ChestMenu) player.openedMenu;
        assertEquals(3, storage.getRowCount());
        assertEquals(27, storage.getContainer().m_6643_());
        int kept = 0;
        for (int i = 0; i < 27; i++) kept += storage.getContainer().m_8020_(i).m_41613_();
        // At least 24 of the dug blocks must be kept in storage.
        assertTrue(kept >= 24, "kept " + kept);
    }

    @Test
    void borerModesCycleAndAFullBorerStops() {
        TunnelBorerEntity borer = world.place(ExpansionRegistry.TUNNEL_BORER_ITEM, 20, 64, 0);
        // Moves the player to z 3, beside the borer.
        player.m_7678_(20, 64, 3, 0, 0);
        use(borer, null, 0);
        // With no rails loaded, an empty-hand use only reports the missing rails.
        assertEquals("message.fennelio.borer_no_rails", player.lastMessage.getKey());
        for (String mode : List.of("ores", "drop", "destroy", "store")) {
            use(borer, Items.f_42385_, 1);
            // Each use with this item steps to the next mode, in the order ores, drop, destroy,
            // store; the mode key is the first argument of the reply.
            assertEquals("message.fennelio.borer_mode." + mode, ((net.minecraft.network.chat.Component) player.lastMessage.getArgs()[0]).getKey());
        }
        use(borer, CarsTest.vanilla("rail"), 5000);
        // 5,000 offered rails are capped at 2,048.
        assertEquals("Rails: 2048/2048", player.lastMessage.getString());
        use(borer, null, 0);
        player.setShiftKeyDown(true);
        use(borer, null, 0);
        var storage = ((ChestMenu) player.openedMenu).getContainer();
        // One item in each of the 27 slots leaves no free slot, so the next tick of moving reports
        // the borer as full.
        for (int i = 0; i < 27; i++) storage.m_6836_(i, new ItemStack(Items.f_42413_, 1));
        borer.m_20256_(new Vec3(0.1, 0, 0));
        world.tick(1);
        assertEquals("message.fennelio.borer_full", player.lastMessage.getKey());
    }

    @Test
    void turntableTurnsItsBridgeRebuildsItsRailsDocksAndLifts() {
        IronLocomotiveEntity standing = world.place(ModItems.IRON_LOCOMOTIVE.get(), 21, 64, 0);
        TurntableEntity turntable = world.place(ExpansionRegistry.TURNTABLE_ITEM, 20, 64, 0);
        // A second turntable 6 blocks away serves as the neighbour that limits the first one's
        // lift.
        world.place(ExpansionRegistry.TURNTABLE_ITEM, 26, 64, 0);
        IronLocomotiveEntity edge = world.place(ModItems.IRON_LOCOMOTIVE.get(), 18, 64, 0);
        // Moves this locomotive to x 17.83, at the bridge's edge, which also limits the lift.
        edge.m_7678_(17.83, edge.m_20186_(), 0.5, edge.m_146908_(), 0);
        world.tick(10);
        // After 10 ticks the standing locomotive must be above 64.3, and it must still be below
        // 65.2 after 30 more ticks.
        assertTrue(standing.m_20186_() > 64.3, "lifted to " + standing.m_20186_());
        world.tick(30);
        assertTrue(standing.m_20186_() < 65.2, "a neighbour keeps the lift at " + standing.m_20186_());
        assertTrue(edge.m_20186_() < 64.2, "the edge keeps the lift at " + edge.m_20186_());
        // The bridge starts along x with rails 3 blocks either side of x 20, at 17 and 23.
        assertTrue(isRail(17, 64, 0) && isRail(23, 64, 0));

        // Sets the player at x 22.62 and z -1.74. The next call keeps those and sets y to 64 +
        // 1.19 - 1.62 = 63.57.
        player.m_7678_(20 + 2.62, 64, 2.26 - 4, 0, 0);
        player.m_7678_(player.m_20185_(), 64 + 1.19 - 1.62, player.m_20189_(), 0, 0);
        assertEquals(InteractionResult.CONSUME, use(turntable, null, 0));
        world.tick(51);
        // After 51 ticks the bridge lies along z with rails at z 3 and -3, and the x rails are
        // gone.
        assertTrue(isRail(20, 64, 3) && isRail(20, 64, -3));
        assertFalse(isRail(17, 64, 0) || isRail(23, 64, 0));
        assertEquals(20.0, standing.m_20185_(), 1.2);
        // The turntable's yaw must be a multiple of 180 within 0.001.
        assertEquals(0.0, turntable.m_146908_() % 180, 1e-3);

        float start = turntable.m_146908_();
        double dx = standing.m_20185_() - 20.5, dz = standing.m_20189_() - 0.5;
        player.setShiftKeyDown(true);
        // A sneaking use turns the bridge the other way.
        use(turntable, null, 0);
        world.tick(25);
        // After 25 ticks the yaw is 45 degrees back from the start, written as start plus 315
        // modulo 360.
        assertEquals((start + 315) % 360, turntable.m_146908_(), 1e-3);
        world.tick(26);
        assertTrue(isRail(17, 64, 0) && isRail(23, 64, 0));
        assertEquals(20.5 + dz, standing.m_20185_(), 1e-3);
        // The locomotive's offset from the centre (20.5, 0.5) must turn a quarter: new x = 20.5 +
        // dz and new z = 0.5 - dx. For example, dx 0.3 and dz 0 give x 20.5 and z 0.2.
        assertEquals(0.5 - dx, standing.m_20189_(), 1e-3);
    }

    @Test
    void approachingLocomotiveIsDockedHeldAndReleased() {
        IronLocomotiveEntity locomotive = world.place(ModItems.IRON_LOCOMOTIVE.get(), 16, 64, 0);
        world.place(ExpansionRegistry.TURNTABLE_ITEM, 20, 64, 0);
        world.hold(player, Items.f_42200_, 1);
        world.use(player, locomotive);
        world.hold(player, null, 0);
        world.use(player, locomotive);
        // The client channel's packets go to the server as sent by this player.
        Minecraft.m_91087_().connectedAs = player;
        locomotive.m_20256_(new Vec3(0.1, 0, 0));
        world.tick(30);
        // The locomotive rolls in and is held at exactly x 20.5, and it is still there 20 ticks
        // later.
        assertEquals(20.5, locomotive.m_20185_(), 1e-6);
        world.tick(20);
        assertEquals(20.5, locomotive.m_20185_(), 1e-6);
        for (int i = 0; i < 40; i++) {
            // One control packet with value 1 is sent each tick for 40 ticks, and the locomotive
            // must end more than 4 blocks from x 20.
            TrainNetwork.CHANNEL.sendToServer(new TrainControlPacket(1, false));
            world.tick(1);
        }
        assertTrue(Math.abs(locomotive.m_20185_() - 20.0) > 4, "released at " + locomotive.m_20185_());

        for (int i = 0; i < 2; i++) {
            // Each new locomotive must dock at 20.5 even though the one before it was removed
            // while docked.
            IronLocomotiveEntity next = world.place(ModItems.IRON_LOCOMOTIVE.get(), 16, 64, 0);
            next.m_20256_(new Vec3(0.1, 0, 0));
            world.tick(30);
            assertEquals(20.5, next.m_20185_(), 1e-6, "docked after a removed one");
            next.m_142687_(Entity.RemovalReason.UNLOADED_TO_CHUNK);
        }
    }

    @Test
    void militaryCarSeatsFourAimsItsTurretAndFiresArrows() {
        MilitaryCarEntity car = world.place(MilitaryCraneRegistry.MILITARY_CAR_ITEM, 20, 64, 0);
        // The player takes the first seat, three other players fill the rest, and a fifth player
        // gets PASS.
        for (int i = 0; i < 4; i++) assertEquals(InteractionResult.CONSUME, world.use(i == 0 ? player : world.player(), car));
        assertEquals(InteractionResult.PASS, world.use(world.player(), car));
        // Facing 90 degrees off the car sets the turret's target.
        player.setYRot(car.m_146908_() - 90);
        world.tick(4);
        // The turret reaches 30 after 4 ticks, and the full 90 after 10 more.
        assertEquals(30.0F, car.getTurretYaw(1.0F), 1e-3);
        world.tick(10);
        assertEquals(90.0F, car.getTurretYaw(1.0F), 1e-3);

        Minecraft.m_91087_().connectedAs = player;
        world.hold(player, CarsTest.vanilla("arrow"), 5);
        TrainNetwork.CHANNEL.sendToServer(new TrainControlPacket(99, false));
        // The second packet arrives with no tick in between, so only one arrow is fired and only
        // one of the 5 arrows is used.
        TrainNetwork.CHANNEL.sendToServer(new TrainControlPacket(99, false));
        List<Arrow> arrows = world.level.m_45976_(Arrow.class, new AABB(new BlockPos(20, 64, 0)).m_82400_(8));
        assertEquals(1, arrows.size());
        assertTrue(arrows.get(0).m_20184_().m_82553_() > 3);
        assertEquals(4, player.m_21205_().m_41613_());
        // Firing must record both a flame particle and a ParticleTypes.f_175830_ particle.
        assertTrue(world.level.particles.stream().anyMatch(p -> p.type() == ForgeRegistries.PARTICLE_TYPES.getValue(new net.minecraft.resources.ResourceLocation("minecraft", "flame"))));
        assertTrue(world.level.particles.stream().anyMatch(p -> p.type() == ParticleTypes.f_175830_));
        world.tick(10);
        // After 10 ticks the turret fires again and a third arrow is used.
        TrainNetwork.CHANNEL.sendToServer(new TrainControlPacket(99, false));
        assertEquals(3, player.m_21205_().m_41613_());
    }

    @Test
    void craneLiftsSwingsAndLowersACarOntoTheRailNearestTheHook() {
        HeavyCraneCarEntity crane = world.place(MilitaryCraneRegistry.HEAVY_CRANE_ITEM, 20, 64, 0);
        use(crane, null, 0);
        // With no car in reach, the crane replies with a message starting with "Grúa: no hay".
        assertTrue(player.lastMessage.getString().startsWith("Grúa: no hay"));
        AbstractCargoCarEntity wagon = world.place(ModItems.WOODEN_CARGO_CAR.get(), 24, 64, 0);
        AbstractCargoCarEntity other = world.place(ModItems.WOODEN_CARGO_CAR.get(), 27, 64, 0);
        assertTrue(wagon.linkWith(other));
        ServerPlayer rider = world.player();
        // A car with a rider sits in reach, and the crane must refuse with a message about
        // passengers.
        AbstractTrainCarEntity passengerCar = world.place(ModItems.WOODEN_PASSENGER_CAR.get(), 17, 64, 0);
        world.use(rider, passengerCar);
        use(crane, null, 0);
        assertTrue(player.lastMessage.getString().contains("pasajeros"));
        // The rider leaves and that car is removed, so the wagon is the only choice left.
        rider.m_8127_();
        passengerCar.m_142687_(net.minecraft.world.entity.Entity.RemovalReason.DISCARDED);

        use(crane, null, 0);
        // Lifting a coupled wagon uncouples it.
        assertTrue(crane.isCarryingWagon());
        assertTrue(wagon.getCoupledCars().isEmpty());
        world.tick(30);
        assertEquals(1.0F, crane.getLiftFraction());
        // After 30 ticks the lift is full and the wagon hangs 1.58 above the crane's y.
        assertEquals(crane.m_20186_() + 1.58, wagon.m_20186_(), 1e-6);
        use(crane, null, 0);
        world.tick(12);
        player.setShiftKeyDown(true);
        // Sneaking with no rail under the hook gets a reply containing "coloca el gancho".
        use(crane, null, 0);
        assertTrue(player.lastMessage.getString().contains("coloca el gancho"));
        Vec3 hook = com.fennelio.polish.CraneHooks.hookPosition(crane);
        // A north-south rail is placed in the block under the hook.
        world.rail((int) Math.floor(hook.f_82479_), 64, (int) Math.floor(hook.f_82481_), RailShape.NORTH_SOUTH);
        use(crane, null, 0);
        // The second sneaking use, made while the wagon is already coming down, gets a reply
        // containing "ya está bajando".
        use(crane, null, 0);
        assertTrue(player.lastMessage.getString().contains("ya está bajando"));
        world.tick(31);
        assertFalse(crane.isCarryingWagon());
        assertEquals(Math.floor(hook.f_82479_) + 0.5, wagon.m_20185_(), 1e-6);
        // After 31 ticks the wagon sits at the centre of the hook's block in x, at y 64.08.
        assertEquals(64.08, wagon.m_20186_(), 1e-6);
    }
}
