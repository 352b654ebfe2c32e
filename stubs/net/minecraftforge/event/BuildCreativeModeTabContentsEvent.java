// Stand-in for the host (Forge): lets mods add entries to a tab after its own items.
package net.minecraftforge.event;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.eventbus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event {
    private final CreativeModeTab tab;
    private final List<ItemStack> entries;

    public BuildCreativeModeTabContentsEvent(CreativeModeTab tab, List<ItemStack> entries) { this.tab = tab; this.entries = entries; }

    public CreativeModeTab getTab() { return tab; }

    public void accept(Supplier<? extends ItemLike> item) { entries.add(new ItemStack(item.get())); }
}
