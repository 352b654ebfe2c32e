// Stand-in for the host (Minecraft 1.20.1): the vanilla items the mod names by field or by id.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class Items {
    public static final Item f_42413_ = register("coal", 64);
    public static final Item f_42414_ = register("charcoal", 64);
    public static final Item f_42200_ = register("coal_block", 64);
    public static final Item f_42451_ = register("redstone", 64);
    public static final Item f_42153_ = register("redstone_block", 64);
    public static final Item f_42385_ = register("iron_pickaxe", new Item(new Item.Properties().m_41503_(250)));

    static {
        // These are plain items here, so using one on a block places nothing, unlike the game's
        // block items.
        for (String id : new String[] {"lead", "arrow", "rail", "torch", "stone", "dirt", "coal_ore"}) {
            register(id, 64);
        }
        for (String id : new String[] {"bucket", "water_bucket", "lava_bucket"}) register(id, id.equals("bucket") ? 16 : 1);
    }

    private Items() {}

    /** Loads the class, so every item above is registered. */
    public static void bootstrap() {}

    private static Item register(String id, int stackSize) { return register(id, new Item(new Item.Properties().m_41487_(stackSize))); }

    private static Item register(String id, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", id), item);
        return item;
    }
}
