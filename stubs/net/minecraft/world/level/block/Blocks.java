// Stand-in for the host (Minecraft 1.20.1): the vanilla blocks the mod names by field or by id.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraftforge.registries.ForgeRegistries;

public final class Blocks {
    public static final Block f_50016_ = register("air", new Block(Properties.m_284310_().air()));
    public static final Block f_50030_ = register("powered_rail", new PoweredRailBlock(Properties.m_284310_()));
    public static final Block RAIL = register("rail", new RailBlock(Properties.m_284310_()));
    public static final Block TORCH = register("torch", new Block(Properties.m_284310_().m_60910_()));
    /**
     * Built with zero strength and no tool requirement, unlike the game's stone, dirt and coal
     * ore, which take time to mine; stone and coal ore also need a pickaxe to drop anything.
     */
    public static final Block STONE = register("stone", solid());
    public static final Block DIRT = register("dirt", solid());
    public static final Block COAL_ORE = register("coal_ore", solid());
    // The blocks the base train renderer draws its cars from.
    public static final Block f_50075_ = register("iron_block", solid());
    public static final Block f_50741_ = register("spruce_planks", solid());
    public static final Block f_50705_ = register("oak_planks", solid());
    public static final Block f_50734_ = register("deepslate_tiles", solid());
    public static final Block f_152559_ = register("polished_basalt", solid());
    public static final Block f_50470_ = register("smooth_stone_slab", solid());
    public static final Block f_50058_ = register("glass", new Block(Properties.m_284310_().m_60955_()));
    public static final Block f_50261_ = register("redstone_lamp", new RedstoneLampBlock(Properties.m_284310_()));

    private Blocks() {}

    /** Loads the class, so every block above is registered. */
    public static void bootstrap() {}

    private static Block solid() { return new Block(Properties.m_284310_()); }

    private static Block register(String id, Block block) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", id), block);
        return block;
    }
}
