// Stand-in for the host (Forge): the tooltip lines of a stack, open for additions.
package net.minecraftforge.event.entity.player;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

public class ItemTooltipEvent extends Event {
    private final ItemStack stack;
    private final Player player;
    private final List<Component> toolTip;

    /**
     * Forge's constructor also takes a tooltip flag, read through getFlags; this stub has neither.
     */
    public ItemTooltipEvent(ItemStack stack, @Nullable Player player, List<Component> toolTip) {
        this.stack = stack;
        this.player = player;
        this.toolTip = toolTip;
    }

    public ItemStack getItemStack() { return stack; }

    @Nullable public Player getEntity() { return player; }

    public List<Component> getToolTip() { return toolTip; }
}
