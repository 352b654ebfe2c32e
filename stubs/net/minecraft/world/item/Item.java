// Stand-in for the host (Minecraft 1.20.1): an item type with stack size and durability.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements ItemLike {
    private final int maxStackSize;
    private final int maxDamage;

    public Item(Properties properties) {
        maxStackSize = properties.stacksTo;
        maxDamage = properties.durability;
    }

    public InteractionResult m_6225_(UseOnContext context) { return InteractionResult.PASS; }

    public ItemStack m_7968_() { return new ItemStack(this); }

    @Override public Item m_5456_() { return this; }

    public int getMaxStackSize() { return maxStackSize; }

    public int getMaxDamage() { return maxDamage; }

    @Override public String toString() {
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(this);
        return key == null ? super.toString() : key.toString();
    }

    public static class Properties {
        private int stacksTo = 64;
        private int durability;

        /**
         * No check here; in the game, setting a stack size after durability was set throws a
         * RuntimeException.
         */
        public Properties m_41487_(int max) { stacksTo = max; return this; }

        public Properties m_41503_(int durability) { this.durability = durability; stacksTo = 1; return this; }
    }
}
