// Stand-in for the host (Forge): a container's slots as an item handler.
package net.minecraftforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;

public class InvWrapper implements IItemHandler {
    private final Container inventory;

    public InvWrapper(Container inventory) { this.inventory = inventory; }

    @Override public int getSlots() { return inventory.m_6643_(); }

    @Override public ItemStack getStackInSlot(int slot) { return inventory.m_8020_(slot); }
}
