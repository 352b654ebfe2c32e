// Stand-in for the host (Minecraft 1.20.1): a block type with its default state.
package net.minecraft.world.level.block;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public class Block extends BlockBehaviour {
    private BlockState defaultState = new BlockState(this, java.util.Map.of());

    public Block(BlockBehaviour.Properties properties) { super(properties); }

    protected final void registerDefaultState(BlockState state) { defaultState = state; }

    public BlockState m_49966_() { return defaultState; }

    public boolean isAir() { return properties.air; }

    public boolean isFullSolid() { return properties.hasCollision && properties.canOcclude; }

    /** The item registered under this block's id, or null. */
    @Nullable
    public Item asItem() {
        ResourceLocation key = ForgeRegistries.BLOCKS.getKey(this);
        return key == null ? null : ForgeRegistries.ITEMS.getValue(key);
    }

    /** What breaking the block gives: its own item, one of it. */
    public static List<ItemStack> m_49874_(BlockState state, ServerLevel level, BlockPos pos, @Nullable BlockEntity blockEntity,
                                           @Nullable Entity breaker, ItemStack tool) {
        // Loot tables are ignored, so coal ore gives itself rather than coal, and stone gives
        // stone rather than cobblestone.
        Item item = state.m_60734_().asItem();
        return item == null ? List.of() : List.of(new ItemStack(item));
    }

    @Override public String toString() {
        ResourceLocation key = ForgeRegistries.BLOCKS.getKey(this);
        return "Block{" + key + "}";
    }
}
