// Stand-in for the host (Minecraft 1.20.1): a player with hands, abilities and the last message shown.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();
    /** The last message shown to the player, and whether it went to the action bar. */
    public Component lastMessage;
    public boolean lastMessageOverlay;

    protected Player(Level level) { super(EntityType.PLAYER, level); }

    public Inventory m_150109_() { return inventory; }
    public Abilities m_150110_() { return abilities; }

    public ItemStack m_21120_(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand; }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.items.set(inventory.selected, stack);
        else inventory.offhand = stack;
    }

    public ItemStack m_21205_() { return m_21120_(InteractionHand.MAIN_HAND); }

    public boolean m_36356_(ItemStack stack) { return inventory.add(stack); }

    /**
     * Records the message in this stub; Minecraft's base player ignores it and leaves showing it
     * to its subclasses.
     */
    public void m_5661_(Component message, boolean overlay) {
        lastMessage = message;
        lastMessageOverlay = overlay;
    }

    public OptionalInt m_5893_(MenuProvider provider) { return OptionalInt.empty(); }
}
