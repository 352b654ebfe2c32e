/*
 * Runs the client side and the server side in one process. Each test places a car on the server
 * and makes a second entity of the same type in a client level. The server player and the local
 * player each ride their own copy. Tests then drive the client by holding keys, posting Forge
 * events and ticking it, and check what the server received or did. leave undoes what a test
 * changed on mc: it dismounts the local player, ticks once, and clears the player, the screen and
 * the held key.
 */
package com.fennelio.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fennelio.TestWorld;
import com.fennelio.entity.IronLocomotiveEntity;
import com.fennelio.expansion.MilitaryCarEntity;
import com.fennelio.expansion.MilitaryCraneRegistry;
import com.fennelio.fleet.FleetRegistry;
import com.fennelio.network.TrainControlPacket;
import com.fennelio.network.TrainNetwork;
import com.fennelio.registry.ModItems;


import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The client half of driving, the hand-brake key, the gunner view and the riding hints, in one process with the server. */
class ClientTest {
    private final TestWorld world = new TestWorld();
    /**
     * server is the server-side player; connectedAs is set to it below, and it receives the
     * server's messages.
     */
    private final ServerPlayer server = world.player();
    private final Minecraft mc = Minecraft.m_91087_();
    private final ClientLevel level = new ClientLevel();
    private final LocalPlayer player = new LocalPlayer(level);

    {
        // Instance initialisers run after the field initialisers above, so world, server, mc,
        // level and player already exist here. Rails cover x 0 to 200 at y 64.
        world.railsX(0, 200, 64, 0);
        mc.f_91073_ = level;
        mc.f_91074_ = player;
        mc.connectedAs = server;
        level.m_7967_(player);
    }

    @AfterEach
    void leave() {
        player.m_8127_();
        // The tick comes after the dismount and before the player is removed from mc.
        mc.tick();
        mc.f_91074_ = null;
        mc.f_91080_ = null;
        mc.f_91066_.f_92085_.setDown(false);
    }

    /** The same car on both sides, with the local and the server player riding it. */
    private <T extends Entity> T ride(Entity serverCar) {
        server.m_20329_(serverCar);
        // The copy is a new entity made from the server car's type in the client level, and it is
        // the copy that gets returned. Because the cast is unchecked, a wrong T fails at the
        // caller.
        @SuppressWarnings("unchecked") T copy = (T) serverCar.getType().m_20615_(level);
        level.m_7967_(copy);
        player.m_20329_(copy);
        return copy;
    }

    private long sent(int input) {
        // Counts every TrainControlPacket with the given input in the channel's delivered list.
        // Callers take the count before and after an action and compare the difference.
        return TrainNetwork.CHANNEL.delivered.stream().filter(d -> d.message() instanceof TrainControlPacket p && p.input() == input).count();
    }

    @Test
    void heldKeysSendDriverInputThatTheServerDrivesWith() {
        IronLocomotiveEntity locomotive = world.place(ModItems.IRON_LOCOMOTIVE.get(), 10, 64, 0);
        // Item f_42200_ is fuel here; LocomotiveTest shows that each one adds 16,000 ticks.
        world.hold(server, Items.f_42200_, 1);
        world.use(server, locomotive);
        ride(locomotive);
        long before = sent(1);
        mc.f_91066_.f_92085_.setDown(true);
        // 21 paired client and server ticks with f_92085_ held: one packet is sent when the key
        // goes down and two more at 10-tick intervals, for 3 in all.
        for (int i = 0; i < 21; i++) {
            mc.tick();
            world.tick(1);
        }
        assertEquals(3, sent(1) - before, "on change, then every 10 ticks");
        assertTrue(locomotive.m_20184_().m_82553_() > 0.3);
        // With f_92089_ held through two client ticks, exactly one more packet with horn set goes
        // out.
        mc.f_91066_.f_92089_.setDown(true);
        long horns = TrainNetwork.CHANNEL.delivered.stream().filter(d -> d.message() instanceof TrainControlPacket p && p.horn()).count();
        mc.tick();
        mc.tick();
        assertEquals(horns + 1, TrainNetwork.CHANNEL.delivered.stream().filter(d -> d.message() instanceof TrainControlPacket p && p.horn()).count());
        mc.f_91066_.f_92089_.setDown(false);
        long stops = sent(0);
        // f_92085_ is still down when the screen opens, yet the next tick sends one input-0
        // packet.
        mc.f_91080_ = new Screen();
        mc.tick();
        assertEquals(stops + 1, sent(0), "an open screen lets go of the keys");
    }

    @Test
    void fKeyFromTheEngineerWithNoScreenTogglesTheHandbrake() {
        IronLocomotiveEntity locomotive = world.place(ModItems.IRON_LOCOMOTIVE.get(), 10, 64, 0);
        ride(locomotive);
        // Key code 70 with action 1 from the riding player turns the handbrake on. The server
        // player's message is checked straight after the post, with no tick in between.
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(70, 1));
        assertEquals("message.fennelio.handbrake_on", TestWorld.message(server));
        // Code 70 with action 2, code 71 with action 1, and code 70 while a screen is open must
        // all leave handbrake_on unchanged. Only code 70 with action 1 and no screen turns it off
        // again.
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(70, 2));
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(71, 1));
        mc.f_91080_ = new Screen();
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(70, 1));
        assertEquals("message.fennelio.handbrake_on", TestWorld.message(server));
        mc.f_91080_ = null;
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(70, 1));
        assertEquals("message.fennelio.handbrake_off", TestWorld.message(server));
    }

    @Test
    void gunnerFiresWithTheAttackKeyAndGetsTheTurretView() {
        MilitaryCarEntity car = world.place(MilitaryCraneRegistry.MILITARY_CAR_ITEM, 10, 64, 0);
        // The server player holds three of the item registered as minecraft:arrow. After the
        // attack event one Arrow must appear within 8 blocks of the car.
        world.hold(server, net.minecraftforge.registries.ForgeRegistries.ITEMS.getValue(new net.minecraft.resources.ResourceLocation("minecraft", "arrow")), 3);
        ride(car);
        InputEvent.InteractionKeyMappingTriggered attack = new InputEvent.InteractionKeyMappingTriggered(true);
        assertTrue(MinecraftForge.EVENT_BUS.post(attack));
        assertFalse(attack.shouldSwingHand());
        assertEquals(1, world.level.m_45976_(Arrow.class, new AABB(car.m_20183_()).m_82400_(8)).size());

        // The camera is set to third-person back first. The gunner overlay must switch it to first
        // person and draw 17 fills, and the first value of fill 8 must be 159, which is one less
        // than half of 320.
        mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
        GuiGraphics gui = new GuiGraphics(320, 240);
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(gui));
        assertEquals(CameraType.FIRST_PERSON, mc.f_91066_.m_92176_());
        assertEquals(17, gui.fills.size());
        assertEquals(160 - 1, gui.fills.get(8)[0]);
        // A field of view of 70 must come out as 54.6, which equals 70 × 0.78.
        ViewportEvent.ComputeFov fov = new ViewportEvent.ComputeFov(70);
        MinecraftForge.EVENT_BUS.post(fov);
        assertEquals(54.6, fov.getFOV(), 1e-9);
        assertTrue(MinecraftForge.EVENT_BUS.post(new RenderHandEvent()));

        // After dismounting, the next overlay render must restore third-person back, and neither
        // the attack event nor the hand render may be cancelled any more.
        player.m_8127_();
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(new GuiGraphics(320, 240)));
        assertEquals(CameraType.THIRD_PERSON_BACK, mc.f_91066_.m_92176_());
        assertFalse(MinecraftForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(true)));
        assertFalse(MinecraftForge.EVENT_BUS.post(new RenderHandEvent()));
    }

    @Test
    void ridingHintsComeEveryFiftyTicks() {
        // ride returns the client copy, so the hint checks below read the client-side locomotive.
        IronLocomotiveEntity locomotive = ride(world.place(ModItems.IRON_LOCOMOTIVE.get(), 10, 64, 0));
        for (int i = 0; i < 49; i++) mc.tick();
        // The overlay is cleared after 49 ticks, so the fuel hint must come from the 50th tick
        // alone.
        mc.f_91065_.overlayMessage = null;
        mc.tick();
        assertEquals("message.fennelio.hint_fuel", mc.f_91065_.overlayMessage.getKey());
        player.m_8127_();
        ride(world.place(FleetRegistry.ELECTRIC_LOCOMOTIVE_ITEM, 20, 64, 0));
        for (int i = 0; i < 50; i++) mc.tick();
        assertEquals("message.fennelio.hint_charge", mc.f_91065_.overlayMessage.getKey());
        player.m_8127_();
        player.m_20329_(locomotive);
        // Fuel is given to the client copy by saving it, setting its Fuel tag to 100 and loading
        // it back. With fuel in it, the hint changes to the controls message.
        net.minecraft.nbt.CompoundTag synced = locomotive.save(new net.minecraft.nbt.CompoundTag());
        synced.m_128405_("Fuel", 100);
        locomotive.load(synced);
        for (int i = 0; i < 50; i++) mc.tick();
        assertEquals("message.fennelio.controls", mc.f_91065_.overlayMessage.getKey());
    }
}
