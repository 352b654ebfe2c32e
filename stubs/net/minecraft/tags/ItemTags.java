// Stand-in for the host (Minecraft 1.20.1): the item tags the mod names.
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemTags {
    public static final TagKey<Item> f_271360_ = new TagKey<>(new ResourceLocation("minecraft", "pickaxes"),
            Set.of(new ResourceLocation("minecraft", "iron_pickaxe")));

    private ItemTags() {}
}
