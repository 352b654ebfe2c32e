/*
 * Tests the coupling wrench and what coupled cars do. Two clicks link two cars and cost the wrench
 * one point of damage, and each refusal case gives its own message. The chain is kept
 * TrainCouplingSolver.SPACING apart along straight and curved rail, a link breaks when the cars
 * end up far apart, and a link to an unloaded car is undone through CouplingSavedData.
 */
package com.fennelio.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fennelio.TestWorld;
import com.fennelio.registry.ModItems;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.properties.RailShape;

import org.junit.jupiter.api.Test;

class CouplingTest {
    private final TestWorld world = new TestWorld();
    private final ServerPlayer player = world.player();
    /**
     * The player holds this one wrench stack for the whole test, so its damage builds up over
     * every coupling that succeeds.
     */
    private final ItemStack wrench = new ItemStack(ModItems.COUPLING_WRENCH.get());

    {
        world.railsX(0, 60, 64, 0);
        player.m_21008_(InteractionHand.MAIN_HAND, wrench);
    }

    /**
     * Every car here is a wooden cargo car on the y-64 line.
     */
    private AbstractTrainCarEntity car(int x) { return world.place(ModItems.WOODEN_CARGO_CAR.get(), x, 64, 0); }

    private String click(AbstractTrainCarEntity car) {
        world.use(player, car);
        return TestWorld.message(player);
    }

    /**
     * Only the message from the second click is returned, so whatever the first click reported is
     * lost.
     */
    private String couple(AbstractTrainCarEntity a, AbstractTrainCarEntity b) {
        click(a);
        return click(b);
    }

    @Test
    void wrenchCouplesTwoCarsAndTakesOneDamage() {
        AbstractTrainCarEntity a = car(10), b = car(14);
        assertEquals("message.fennelio.first_coupler", click(a));
        assertEquals("message.fennelio.coupled", click(b));
        assertTrue(a.isLinkedTo(b) && b.isLinkedTo(a));
        assertEquals(1, wrench.getDamageValue());
    }

    @Test
    void wrenchRefusals() {
        // Cars at x 10, 14, 18, 22 and 40.
        AbstractTrainCarEntity a = car(10), b = car(14), c = car(18), d = car(22), far = car(40);
        click(a);
        // Clicking the selected car a second time clears the selection.
        assertEquals("message.fennelio.selection_cleared", click(a));
        couple(a, b);
        assertEquals("message.fennelio.already_coupled", couple(a, b));
        couple(b, c);
        // couple(b, d) is refused while b already links to a and c. couple(d, far), with 18 blocks
        // between them, is refused as well.
        assertEquals("message.fennelio.coupler_invalid", couple(b, d));
        assertEquals("message.fennelio.coupler_invalid", couple(d, far));
        couple(c, d);
        // d to a would close the ring a-b-c-d-a, and it is refused.
        assertEquals("message.fennelio.coupler_invalid", couple(d, a));
        // far is selected and then discarded, so the next click, on d, reports that the first car
        // is missing.
        click(far);
        far.m_142687_(Entity.RemovalReason.DISCARDED);
        assertEquals("message.fennelio.first_car_missing", click(d));
        // Damage 3 matches the three couplings that succeeded, a-b, b-c and c-d; refusals and
        // cleared selections cost nothing.
        assertEquals(3, wrench.getDamageValue());
        player.setShiftKeyDown(true);
        // Clicking b while sneaking removes both of b's links, on b and on its partners.
        assertEquals("message.fennelio.decoupled", click(b));
        assertTrue(b.getCoupledCars().isEmpty());
        assertFalse(a.isLinkedTo(b) || c.isLinkedTo(b));
    }

    @Test
    void chainIsKeptAtSpacingBehindTheLocomotiveOnStraightAndCurvedRail() {
        // A curve at x 61 joins the east-west line to a north-south run from z 1 to 30.
        world.rail(61, 64, 0, RailShape.SOUTH_WEST);
        for (int z = 1; z <= 30; z++) world.rail(61, 64, z, RailShape.NORTH_SOUTH);
        // The locomotive is at x 52 and the cars at 49 and 45, coupled front to back.
        IronLocomotiveEntity locomotive = world.place(ModItems.IRON_LOCOMOTIVE.get(), 52, 64, 0);
        AbstractTrainCarEntity first = car(49), second = car(45);
        couple(locomotive, first);
        couple(first, second);
        // One tick after the push along x, both gaps must already be SPACING along the rail,
        // within 0.05.
        locomotive.m_20256_(new net.minecraft.world.phys.Vec3(0.4, 0, 0));
        world.tick(1);
        assertEquals(TrainCouplingSolver.SPACING, alongRail(locomotive, first), 0.05);
        assertEquals(TrainCouplingSolver.SPACING, alongRail(first, second), 0.05);
        // At most 40 ticks, stopping early once m_20189_ reaches 4. After the curve the tolerance
        // is looser, at 0.1.
        for (int i = 0; i < 40 && locomotive.m_20189_() < 4; i++) {
            locomotive.m_20256_(locomotive.m_20184_().m_82541_().m_82490_(0.3));
            world.tick(1);
        }
        assertTrue(locomotive.m_20189_() > 2, "the locomotive took the curve");
        assertEquals(TrainCouplingSolver.SPACING, alongRail(locomotive, first), 0.1);
    }

    /** Distance between two cars measured along the track. */
    private static double alongRail(AbstractTrainCarEntity lead, AbstractTrainCarEntity follower) {
        // Tries d from 0 to 8 in steps of 0.01, in both directions, taking the point m_38096_
        // gives from the lead car. It returns the smallest d whose point lies within 0.02 of the
        // follower. If none matches, Double.MAX_VALUE is returned, which fails any SPACING check.
        double best = Double.MAX_VALUE;
        for (double d = 0; d < 8; d += 0.01) {
            for (int sign : new int[] {-1, 1}) {
                var p = lead.m_38096_(lead.m_20185_(), lead.m_20186_(), lead.m_20189_(), sign * d);
                if (p != null && p.m_82554_(follower.m_20182_()) < 0.02) best = Math.min(best, d);
            }
        }
        return best;
    }

    @Test
    void linksBreakBeyondTwelveBlocksAndUnloadedPartnersAreUndoneThroughSavedData() {
        AbstractTrainCarEntity a = car(10), b = car(14), c = car(15);
        couple(a, b);
        // b is moved to x 30.5, 20 blocks from a at 10.5, and a single tick must break the link on
        // both sides.
        b.m_7678_(30.5, 64.0625, 0.5, 90, 0);
        world.tick(1);
        assertFalse(a.isLinkedTo(b) || b.isLinkedTo(a));

        // c starts one block from b, at x 15. It is coupled to a, saved, and then unloaded.
        couple(a, c);
        CompoundTag saved = new CompoundTag();
        c.save(saved);
        c.m_142687_(Entity.RemovalReason.UNLOADED_TO_CHUNK);
        // disconnectAll runs while c is unloaded, so c's saved tag still lists a.
        a.disconnectAll();
        CouplingSavedData data = CouplingSavedData.get(world.level);
        // Saving and unloading through m_8895_ must leave CouplingSavedData dirty.
        world.level.m_8895_().saveAndUnload();
        assertTrue(data.isDirty());
        AbstractTrainCarEntity reloaded = (AbstractTrainCarEntity) c.getType().m_20615_(world.level);
        reloaded.load(saved);
        // The reloaded car starts with a in its list, and one tick after it is added to the level
        // the link must be gone.
        assertEquals(List.of(a.m_20148_()), reloaded.getCoupledCars());
        world.level.m_7967_(reloaded);
        world.tick(1);
        assertTrue(reloaded.getCoupledCars().isEmpty());
    }
}
