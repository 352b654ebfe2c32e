/*
 * A rail car that carries a 54-slot item store, acting as its own Container and opening a chest
 * menu over itself. A right-click first goes to the parent's coupling-wrench handling, and only a
 * PASS result lets the server open the menu and play a sound. On removals whose reason passes
 * m_146965_, the contents are dropped once and cleared before the parent unlinks the car. Other
 * code can reach the same slots through an item-handler capability, whose LazyOptional is
 * invalidated and rebuilt together with the entity's capabilities.
 */
package com.fennelio.entity;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.wrapper.InvWrapper;
import net.minecraftforge.network.NetworkHooks;

public abstract class AbstractCargoCarEntity extends AbstractTrainCarEntity implements Container, MenuProvider {
    /**
     * The list is created at this length and m_6643_ reports it, so valid slots run from 0 to 53.
     */
    private static final int INVENTORY_SIZE = 54;

    /** Items backing the cargo grid, saved with the entity. */
    private final NonNullList<ItemStack> inventory = NonNullList.m_122780_(INVENTORY_SIZE, ItemStack.f_41583_);

    /**
     * Not final, because reviveCaps replaces it with a fresh wrapper after invalidateCaps has
     * killed the old one.
     */
    private LazyOptional<IItemHandler> itemHandler = LazyOptional.of(() -> new InvWrapper(this));
    /**
     * Set by the first qualifying removal so a repeated removal call drops nothing more; loading
     * resets it.
     */
    private boolean cargoDropped;

    protected AbstractCargoCarEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    /**
     * The subclass's key names the menu only when m_8077_ is false; otherwise m_7770_ is used as
     * it stands.
     */
    protected abstract String getContainerTranslationKey();

    @Override
    public Component m_5446_() {
        return m_8077_() ? m_7770_() : Component.m_237115_(getContainerTranslationKey());
    }

    @Override
    @Nullable
    public AbstractContainerMenu m_7208_(int containerId, Inventory playerInventory, Player player) {
        // The menu is handed this entity as its container, so moving items in the menu edits the
        // inventory list directly.
        return ChestMenu.m_39246_(containerId, playerInventory, this);
    }

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        // Any result other than PASS means a wrench was held, so a wrench click never opens the
        // cargo.
        InteractionResult wrenchResult = tryWrenchInteraction(player, hand);
        if (wrenchResult != InteractionResult.PASS) {
            return wrenchResult;
        }
        if (!m_9236_().f_46443_ && player instanceof ServerPlayer serverPlayer) {
            NetworkHooks.openScreen(serverPlayer, this);
            m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11725_, SoundSource.BLOCKS, 0.7F, 0.9F);
        }
        // The client and the server get different results, built from the same client-side flag.
        return InteractionResult.m_19078_(m_9236_().f_46443_);
    }

    @Override
    public int m_6643_() {
        return INVENTORY_SIZE;
    }

    @Override
    public boolean m_7983_() {
        // A new car passes, because every slot starts as ItemStack.f_41583_.
        return inventory.stream().allMatch(ItemStack::m_41619_);
    }

    @Override
    public ItemStack m_8020_(int slot) {
        // There is no bounds check, so a slot outside 0 to 53 throws from the list.
        return inventory.get(slot);
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        // The helper splits at most amount items off the slot, and m_6596_ is called only if
        // something was actually taken.
        ItemStack result = ContainerHelper.m_18969_(inventory, slot, amount);
        if (!result.m_41619_()) {
            m_6596_();
        }
        return result;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        return ContainerHelper.m_18966_(inventory, slot);
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        // The stack is stored before it is trimmed, so the cut to m_6893_() also changes the
        // stored object; a count of 70 against a limit of 64 would leave 64 in the slot.
        inventory.set(slot, stack);
        if (stack.m_41613_() > m_6893_()) {
            stack.m_41764_(m_6893_());
        }
        m_6596_();
    }

    /**
     * An empty body, so the calls to it after splitting or setting a slot do nothing in this
     * class.
     */
    @Override
    public void m_6596_() {
    }

    @Override
    public boolean m_6542_(Player player) {
        return !m_213877_() && player.m_20280_(this) <= 64.0;
    }

    @Override
    public void m_5785_(Player player) {
        if (!m_9236_().f_46443_) {
            m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11724_, SoundSource.BLOCKS, 0.55F, 0.9F);
        }
    }

    @Override
    public void m_6211_() {
        inventory.clear();
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // The server check and the guard mean the drop happens at most once, and only for reasons
        // that pass m_146965_.
        if (!m_9236_().f_46443_ && reason.m_146965_() && !cargoDropped) {
            // Guard so the contents are only dropped once.
            cargoDropped = true;
            if (m_9236_().m_46469_().m_46207_(GameRules.f_46137_)) {
                Containers.m_18998_(m_9236_(), this, this);
            }
            // The slots are cleared even when the game rule blocks the drop, so in that case the
            // items are gone.
            m_6211_();
        }
        // The parent runs last, after the cargo has been handled, and unlinks the couplings.
        super.m_142687_(reason);
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        ContainerHelper.m_18973_(tag, inventory);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Clearing first means slots missing from the tag end up empty instead of keeping old
        // items; a loaded car may drop its cargo again.
        inventory.clear();
        cargoDropped = false;
        ContainerHelper.m_18980_(tag, inventory);
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> capability, @Nullable Direction side) {
        // The handler is offered only while m_6084_ is true; otherwise the parent's answer is
        // used.
        if (capability == ForgeCapabilities.ITEM_HANDLER && m_6084_()) {
            return itemHandler.cast();
        }
        return super.getCapability(capability, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        itemHandler.invalidate();
    }

    @Override
    public void reviveCaps() {
        super.reviveCaps();
        itemHandler = LazyOptional.of(() -> new InvWrapper(this));
    }
}
