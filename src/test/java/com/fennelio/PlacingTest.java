/*
 * Tests placing cars with their items. Each car item used on a rail must spawn its own entity
 * type, centred on the block, carrying the stack's name and followed by a placing sound. A rail
 * one block above the clicked block, or next to the clicked face, is found too. With no rail the
 * use fails and nothing is used up, while with f_35937_ set a successful use leaves the stack as
 * it was.
 */
package com.fennelio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fennelio.entity.AbstractTrainCarEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.RailShape;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class PlacingTest {
    /**
     * JUnit makes a new instance for each test method, so each test has its own world and player.
     */
    private final TestWorld world = new TestWorld();
    private final ServerPlayer player = world.player();

    /**
     * The stack passed in is the one placed in the context, so its count afterwards shows whether
     * the item was used up.
     */
    private InteractionResult use(ItemStack stack, BlockPos clicked, Direction face) {
        return stack.m_41720_().m_6225_(new UseOnContext(world.level, player, InteractionHand.MAIN_HAND, stack, clicked, face));
    }

    @Test
    void everyCarItemSpawnsItsCarCentredOnTheRail() {
        // Cars are spaced four blocks apart along x, at 0, 4, ..., 56 for the 15 ids, each on its
        // own fresh rail.
        int x = 0;
        for (String id : TestWorld.CARS) {
            Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation("fennelio", id));
            world.rail(x, 64, 0, RailShape.EAST_WEST);
            ItemStack stack = new ItemStack(item);
            stack.setHoverName(Component.m_237113_("Car " + x));
            assertEquals(InteractionResult.CONSUME, use(stack, new BlockPos(x, 64, 0), Direction.UP), id);
            AbstractTrainCarEntity car = world.level.m_45976_(AbstractTrainCarEntity.class, new net.minecraft.world.phys.AABB(new BlockPos(x, 64, 0))).get(0);
            assertEquals(new ResourceLocation("fennelio", id), ForgeRegistries.ENTITY_TYPES.getKey(car.getType()));
            // Expected placement on an east-west rail: x at the block centre, y 0.1 above the rail
            // block's base at 64, and yaw 90. The stack's hover name must carry over to the car
            // and the one-item stack must be emptied.
            assertEquals(x + 0.5, car.m_20185_(), 1e-9);
            assertEquals(64.1, car.m_20186_(), 1e-9);
            assertEquals(90.0F, car.m_146908_());
            assertEquals("Car " + x, car.m_7770_().getString());
            assertEquals(0, stack.m_41613_());
            // Only the last entry in the level's sound list is checked, so any earlier sounds do
            // not affect the result.
            assertEquals(SoundEvents.f_12065_, world.level.sounds.get(world.level.sounds.size() - 1).sound());
            x += 4;
        }
    }

    @Test
    void railIsFoundBesideTheFaceOrAboveAndSlopesSitHigher() {
        // Two cases share one three-item stack. Clicking the top of (0,64,0) finds the north-south
        // rail one block up at y 65. Clicking the east face of (4,64,0) finds the ascending rail
        // beside it at (5,64,0).
        world.rail(0, 65, 0, RailShape.NORTH_SOUTH);
        world.rail(5, 64, 0, RailShape.ASCENDING_EAST);
        ItemStack stack = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("fennelio", "iron_cargo_car")), 3);
        assertEquals(InteractionResult.CONSUME, use(stack, new BlockPos(0, 64, 0), Direction.UP));
        assertEquals(InteractionResult.CONSUME, use(stack, new BlockPos(4, 64, 0), Direction.EAST));
        // A box grown by 10 around (0,60,-2) holds both cars. The test reads them in placing
        // order: the y-65 car first, then the car on the slope.
        var cars = world.level.m_45976_(AbstractTrainCarEntity.class, new net.minecraft.world.phys.AABB(new BlockPos(0, 60, -2)).m_82377_(10, 10, 10));
        // A north-south rail gives yaw 0, and that car sits 0.1 above y 65. The slope car sits 0.5
        // above y 64 and still has yaw 90. Two uses leave 1 of the 3 items.
        assertEquals(0.0F, cars.get(0).m_146908_());
        assertEquals(65.1, cars.get(0).m_20186_(), 1e-9);
        assertEquals(64.5, cars.get(1).m_20186_(), 1e-9);
        assertEquals(90.0F, cars.get(1).m_146908_());
        assertEquals(1, stack.m_41613_());
    }

    @Test
    void creativeKeepsTheItemAndNoRailFailsWithNothingUsed() {
        ItemStack stack = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("fennelio", "iron_locomotive")));
        // Stone at the clicked block and no rail above it: the use must fail, the count stays 1,
        // and no car may appear within 3 blocks.
        world.block(0, 64, 0, Blocks.STONE);
        assertEquals(InteractionResult.FAIL, use(stack, new BlockPos(0, 64, 0), Direction.UP));
        assertEquals(1, stack.m_41613_());
        assertTrue(world.level.m_45976_(AbstractTrainCarEntity.class, new net.minecraft.world.phys.AABB(new BlockPos(0, 64, 0)).m_82400_(3)).isEmpty());
        // With f_35937_ set and a rail one block up, the use succeeds but the stack keeps its
        // single item.
        player.m_150110_().f_35937_ = true;
        world.rail(0, 65, 0, RailShape.NORTH_SOUTH);
        assertEquals(InteractionResult.CONSUME, use(stack, new BlockPos(0, 64, 0), Direction.UP));
        assertEquals(1, stack.m_41613_());
    }
}
