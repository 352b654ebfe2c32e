/*
 * Shared fixture for the tests. Each instance builds its own server and level and loads the mod.
 * Helpers set blocks and rails, add players, fill their hands, place cars with their items,
 * interact with cars, run server ticks and read a player's last message. place uses a new player
 * on every call and throws AssertionError unless the use returns CONSUME.
 */
package com.fennelio;

import com.fennelio.entity.AbstractTrainCarEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.BaseRailBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.RailShape;
import net.minecraftforge.fml.ModLoader;

/** A server with the mod loaded through the host stand-in, and helpers to lay rails and place cars. */
public final class TestWorld {
    /** The ids of every car type and its placer item. */
    public static final List<String> CARS = List.of("iron_locomotive", "wooden_passenger_car", "wooden_cargo_car", "iron_cargo_car",
            "express_locomotive", "electric_locomotive", "hopper_car", "wooden_animal_car", "track_layer", "tanker_car",
            "heavy_locomotive", "tunnel_borer", "turntable", "military_car", "heavy_crane_car");
    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel level = server.m_129783_();

    public TestWorld() {
        // Field initialisers run before this body, so the server and level exist before the mod is
        // loaded. Every test instance builds a new TestWorld and calls load again.
        ModLoader.load();
    }

    public void rail(int x, int y, int z, RailShape shape) {
        // Unlike railsX, no stone is put underneath, so callers lay the ground themselves where
        // they need it.
        level.m_7731_(new BlockPos(x, y, z), Blocks.RAIL.m_49966_().m_61124_(BaseRailBlock.SHAPE, shape), 3);
    }

    /** Straight east-west rails from x0 to x1 on stone. */
    public void railsX(int x0, int x1, int y, int z) {
        for (int x = x0; x <= x1; x++) {
            block(x, y - 1, z, Blocks.STONE);
            rail(x, y, z, RailShape.EAST_WEST);
        }
    }

    public void block(int x, int y, int z, Block block) { level.m_7731_(new BlockPos(x, y, z), block.m_49966_(), 3); }

    public ServerPlayer player() {
        // Every call makes and adds a new player, so players from separate calls are separate
        // entities.
        ServerPlayer player = new ServerPlayer(level);
        level.m_7967_(player);
        return player;
    }

    /**
     * LocomotiveTest calls this with a null item and a count of 0.
     */
    public void hold(ServerPlayer player, Item item, int count) { player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(item, count)); }

    /** Uses a placer item on a rail block and returns the car it spawned. */
    @SuppressWarnings("unchecked")
    public <T extends AbstractTrainCarEntity> T place(Item item, int x, int y, int z) {
        // Placing is done by a new player, so the caller's own player and whatever it holds are
        // left untouched.
        ServerPlayer player = player();
        ItemStack stack = new ItemStack(item);
        InteractionResult result = item.m_6225_(new UseOnContext(level, player, InteractionHand.MAIN_HAND, stack, new BlockPos(x, y, z), Direction.UP));
        if (result != InteractionResult.CONSUME) throw new AssertionError("placing gave " + result);
        // The search box is the clicked block grown by one on every side, and the last car in the
        // list is taken as the new one. Because the cast to T is unchecked, a wrong T only fails
        // where the caller assigns the result.
        List<AbstractTrainCarEntity> cars = level.m_45976_(AbstractTrainCarEntity.class, new net.minecraft.world.phys.AABB(new BlockPos(x, y, z)).m_82400_(1));
        return (T) cars.get(cars.size() - 1);
    }

    public InteractionResult use(ServerPlayer player, AbstractTrainCarEntity car) { return car.m_6096_(player, InteractionHand.MAIN_HAND); }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tick();
    }

    public static String message(net.minecraft.world.entity.player.Player player) {
        // Returns the message's translation key when it has one and its plain text otherwise, so
        // tests compare against keys such as message.fennelio.coupled. Returns null if no message
        // has arrived.
        return player.lastMessage == null ? null : player.lastMessage.getKey() != null ? player.lastMessage.getKey() : player.lastMessage.getString();
    }
}
