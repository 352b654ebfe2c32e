/*
 * Tests the behaviour of single cars, one car kind per test. Covered are passenger seating, the
 * cargo chest, its item capability and its drops, hopper unloading, loading leashed mobs by size,
 * tanker buckets and the track layer. Each test gets its own TestWorld with the same rail line.
 * The player acts through hold-then-use, and replies are read back from the player's last message,
 * either as a translation key or as plain text.
 */
package com.fennelio.expansion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fennelio.TestWorld;
import com.fennelio.entity.AbstractCargoCarEntity;
import com.fennelio.entity.AbstractTrainCarEntity;
import com.fennelio.fleet.FleetRegistry;
import com.fennelio.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class CarsTest {
    private final TestWorld world = new TestWorld();
    private final ServerPlayer player = world.player();

    {
        // Field initializers and this block run in textual order for each new test instance, so
        // the world already exists here and every test starts on fresh rails.
        world.railsX(0, 80, 64, 0);
    }

    /**
     * Package-private and static, so MachinesTest can reuse the same id lookup.
     */
    static Item vanilla(String id) { return ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft", id)); }

    private InteractionResult use(AbstractTrainCarEntity car, Item item, int count) {
        world.hold(player, item, count);
        return world.use(player, car);
    }

    /**
     * Reads the rendered text, for replies that are checked as literal strings rather than by
     * translation key.
     */
    private String said() { return player.lastMessage.getString(); }

    @Test
    void passengerCarSeatsFourInTheirSeatsAndRefusesAFifth() {
        AbstractTrainCarEntity car = world.place(ModItems.WOODEN_PASSENGER_CAR.get(), 10, 64, 0);
        List<ServerPlayer> riders = List.of(world.player(), world.player(), world.player(), world.player());
        // Each of the first four riders must be accepted with CONSUME.
        for (ServerPlayer rider : riders) assertEquals(InteractionResult.CONSUME, world.use(rider, car));
        ServerPlayer fifth = world.player();
        // The full car answers PASS, and the fifth player ends up riding nothing.
        assertEquals(InteractionResult.PASS, world.use(fifth, car));
        assertNull(fifth.m_20202_());
        world.tick(1);
        // After one tick the four riders must hold four distinct m_20182_ values, so no two of
        // them share a seat.
        assertEquals(4, riders.stream().map(r -> r.m_20182_()).distinct().count());
        for (ServerPlayer rider : riders) assertSame(car, rider.m_20202_());
    }

    @Test
    void cargoCarOpensItsChestDropsOnDestroyAndSharesItsSlots() {
        AbstractCargoCarEntity car = world.place(ModItems.WOODEN_CARGO_CAR.get(), 10, 64, 0);
        // An empty hand with count 0 opens the chest instead of acting with an item.
        use(car, null, 0);
        ChestMenu menu = (ChestMenu) player.openedMenu;
        // Six rows of nine give the 54 slots that m_6643_ reports below.
        assertEquals(6, menu.getRowCount());
        assertSame(car, menu.getContainer());
        assertEquals(54, car.m_6643_());
        assertEquals("container.fennelio.wooden_cargo_car", player.openedTitle.getKey());
        // Once the car has a custom name, the menu title must show that name in place of the
        // default key.
        car.m_6593_(Component.m_237113_("Coal wagon"));
        use(car, null, 0);
        assertEquals("Coal wagon", player.openedTitle.getString());

        car.m_6836_(3, new ItemStack(Items.f_42413_, 30));
        IItemHandler handler = car.getCapability(ForgeCapabilities.ITEM_HANDLER, null).resolve().orElseThrow();
        assertEquals(54, handler.getSlots());
        // assertSame shows that the capability hands out the car's own stack object, so both views
        // share one storage.
        assertSame(car.m_8020_(3), handler.getStackInSlot(3));
        car.m_7617_(new DamageSource("generic"));
        // Drops are counted within 2 blocks of the car's spot, and all 30 items must be found
        // there.
        List<ItemEntity> drops = world.level.m_45976_(ItemEntity.class, new AABB(new BlockPos(10, 64, 0)).m_82400_(2));
        assertEquals(30, drops.stream().filter(d -> d.getItem().m_150930_(Items.f_42413_)).mapToInt(d -> d.getItem().m_41613_()).sum());
        assertTrue(car.m_7983_());
        // After the car is destroyed the capability must be gone, not left pointing at an emptied
        // car.
        assertFalse(car.getCapability(ForgeCapabilities.ITEM_HANDLER, null).isPresent());

        // With this game rule switched off, removing a loaded car must empty it and leave nothing
        // on the ground.
        world.level.m_46469_().set(GameRules.f_46137_, false);
        AbstractCargoCarEntity iron = world.place(ModItems.IRON_CARGO_CAR.get(), 20, 64, 0);
        iron.m_6836_(0, new ItemStack(Items.f_42413_, 5));
        iron.m_142687_(Entity.RemovalReason.KILLED);
        assertTrue(iron.m_7983_());
        assertTrue(world.level.m_45976_(ItemEntity.class, new AABB(new BlockPos(20, 64, 0)).m_82400_(2)).isEmpty());
    }

    @Test
    void hopperCarUnloadsSixteenItemsATickIntoAContainerBelow() {
        AbstractCargoCarEntity hopper = world.place(FleetRegistry.HOPPER_CAR_ITEM, 10, 64, 0);
        SimpleContainer chest = new SimpleContainer(9);
        // The container is placed at the block the hopper car unloads into.
        world.level.setContainer(new BlockPos(9, 63, 0), chest);
        hopper.m_6836_(0, new ItemStack(Items.f_42413_, 40));
        // Worked numbers: 40 items give 16 on the first tick (16 in the chest, 24 left), then 16
        // and 8 over the next two ticks, for 40 in the chest and an empty hopper.
        world.tick(1);
        assertEquals(16, chest.m_8020_(0).m_41613_());
        assertEquals(24, hopper.m_8020_(0).m_41613_());
        world.tick(2);
        assertEquals(40, chest.m_8020_(0).m_41613_());
        assertTrue(hopper.m_7983_());

        class Furnace extends SimpleContainer implements WorldlyContainer {
            Furnace() { super(3); }
            /**
             * The UP side offers only slot 0, and every other side offers slots 2 and 1.
             */
            @Override public int[] m_7071_(Direction side) { return side == Direction.UP ? new int[]{0} : new int[]{2, 1}; }
            /**
             * Only slot 0 accepts items. All 8 items landing in slot 0 therefore shows that the
             * car inserts through the UP side.
             */
            @Override public boolean m_7155_(int slot, ItemStack stack, Direction side) { return slot == 0; }
        }
        Furnace furnace = new Furnace();
        world.level.setContainer(new BlockPos(9, 63, 0), furnace);
        hopper.m_6836_(0, new ItemStack(Items.f_42413_, 8));
        world.tick(1);
        assertEquals(8, furnace.m_8020_(0).m_41613_(), "offered through the furnace's top");
    }

    @Test
    void animalCarLoadsLeashedMobsBySizeAndUnloadsWithALead() {
        AnimalCarEntity car = world.place(ExpansionRegistry.ANIMAL_CAR_ITEM, 10, 64, 0);
        // With an empty hand and no leashed mob there is nothing to do, so the answer is PASS.
        assertEquals(InteractionResult.PASS, use(car, null, 0));
        use(car, vanilla("lead"), 1);
        assertEquals("message.fennelio.animal_car_need_leash", player.lastMessage.getKey());
        // Four small mobs (0.4 by 0.7) fill the car, so the fifth is refused with the full
        // message.
        for (int i = 0; i < 4; i++) assertTrue(load(car, mob(0.4F, 0.7F)));
        var fifth = mob(0.4F, 0.7F);
        assertFalse(load(car, fifth));
        assertEquals("message.fennelio.animal_car_full", player.lastMessage.getKey());
        fifth.m_21455_(false, false);
        // Each use with a lead unloads one mob, so four uses empty the car.
        for (int i = 0; i < 4; i++) use(car, vanilla("lead"), 1);
        assertEquals("message.fennelio.animal_car_unloaded", player.lastMessage.getKey());
        // Two medium mobs (0.9 by 1.4) already fill the car, so a third, small mob no longer fits.
        assertTrue(load(car, mob(0.9F, 1.4F)));
        assertTrue(load(car, mob(0.9F, 1.4F)));
        var third = mob(0.4F, 0.7F);
        assertFalse(load(car, third));
        third.m_21455_(false, false);
        use(car, vanilla("lead"), 1);
        use(car, vanilla("lead"), 1);
        // After the two medium mobs are unloaded, one large mob (1.4 by 1.6) fills the car alone.
        assertTrue(load(car, mob(1.4F, 1.6F)));
        assertFalse(load(car, mob(0.4F, 0.7F)));
    }

    private net.minecraft.world.entity.Mob mob(float width, float height) {
        // Builds a mob type of the given width and height, so capacity can be tested by size
        // alone.
        var type = net.minecraft.world.entity.EntityType.Builder.m_20704_(net.minecraft.world.entity.Mob::new,
                net.minecraft.world.entity.MobCategory.CREATURE).m_20699_(width, height).m_20712_("animal");
        var mob = type.m_20615_(world.level);
        mob.m_7678_(12, 64, 1, 0, 0);
        world.level.m_7967_(mob);
        // The leash to the player is what lets an empty-hand use load the mob.
        mob.setLeashedTo(player);
        return mob;
    }

    private boolean load(AnimalCarEntity car, net.minecraft.world.entity.Mob mob) {
        use(car, null, 0);
        // Counts as loaded only if the mob is now riding this car.
        return mob.m_20202_() == car;
    }

    @Test
    void tankerFillsDrainsAndRefusesMixing() {
        TankerCarEntity tanker = world.place(ExpansionRegistry.TANKER_ITEM, 10, 64, 0);
        use(tanker, null, 0);
        assertEquals("Tank: 0/32000 mB empty", said());
        // A water bucket adds 1,000 mB and leaves an empty bucket in the hand.
        use(tanker, vanilla("water_bucket"), 1);
        assertEquals(1_000, tanker.getFluidAmount());
        assertSame(vanilla("bucket"), player.m_21205_().m_41720_());
        use(tanker, vanilla("lava_bucket"), 1);
        assertEquals("The tank already contains another fluid.", said());
        // Worked numbers: from 1,000 mB, the first 31 of these 40 buckets reach 32,000, and the
        // other 9 are refused with the full message.
        for (int i = 0; i < 40; i++) use(tanker, vanilla("water_bucket"), 1);
        assertEquals(32_000, tanker.getFluidAmount());
        assertEquals("The tanker is full (32,000 mB).", said());
        use(tanker, vanilla("bucket"), 1);
        assertSame(vanilla("water_bucket"), player.m_21205_().m_41720_());
        assertEquals(31_000, tanker.getFluidAmount());
        // Thirty-one more drains take 31,000 mB to 0, after which the tank reports fluid kind 0.
        for (int i = 0; i < 31; i++) use(tanker, vanilla("bucket"), 1);
        assertEquals(0, tanker.getFluidKind());
        use(tanker, vanilla("bucket"), 1);
        assertEquals("The tanker does not contain a full bucket.", said());
        use(tanker, vanilla("lava_bucket"), 1);
        assertEquals(2, tanker.getFluidKind());
        // Slots 1 to 35 are filled and the hand holds 3 buckets, so the filled bucket cannot stack
        // in the hand or fit anywhere else.
        for (int i = 1; i < 36; i++) player.m_150109_().items.set(i, new ItemStack(Items.f_42413_, 64));
        use(tanker, vanilla("bucket"), 3);
        List<ItemEntity> dropped = world.level.m_45976_(ItemEntity.class, player.m_20191_().m_82400_(1));
        // The only item dropped near the player must be the filled lava bucket.
        assertEquals(List.of(vanilla("lava_bucket")), dropped.stream().map(e -> e.getItem().m_41720_()).toList(), "dropped from a full inventory");
    }

    @Test
    void trackLayerLaysRailsAheadOntoSturdyGround() {
        // Stone under x 81 and 82 only, so the rail at x 83 has no sturdy ground beneath it.
        world.block(81, 63, 0, net.minecraft.world.level.block.Blocks.STONE);
        world.block(82, 63, 0, net.minecraft.world.level.block.Blocks.STONE);
        TrackLayerEntity layer = world.place(ExpansionRegistry.TRACK_LAYER_ITEM, 80, 64, 0);
        // All 64 rails leave the hand and start the layer.
        use(layer, vanilla("rail"), 64);
        assertTrue(layer.isTrackLayerActive());
        assertEquals(64, layer.getRailStock());
        assertEquals(0, player.m_21205_().m_41613_());
        world.tick(1);
        assertTrue(net.minecraft.world.level.block.BaseRailBlock.m_49416_(world.level.m_8055_(new BlockPos(81, 64, 0))));
        // One tick lays one rail ahead and takes one from the stock.
        assertEquals(63, layer.getRailStock());
        world.tick(3);
        assertTrue(net.minecraft.world.level.block.BaseRailBlock.m_49416_(world.level.m_8055_(new BlockPos(82, 64, 0))));
        assertTrue(world.level.m_8055_(new BlockPos(83, 64, 0)).m_60795_(), "no sturdy ground, no rail");
        // The stock drops by one more only, because no rail was laid where the ground is missing.
        assertEquals(62, layer.getRailStock());
        // An empty-hand use turns the layer off.
        use(layer, null, 0);
        assertFalse(layer.isTrackLayerActive());
        layer.m_20256_(new net.minecraft.world.phys.Vec3(0, 0, 0.2));
        use(layer, vanilla("rail"), 2000);
        // The 2,000 offered rails are capped at 1,024 in stock.
        assertEquals(1_024, layer.getRailStock());
    }
}
