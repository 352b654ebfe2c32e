/*
 * Rail car that holds one fluid, water or lava, in 1000 mB bucket steps up to 32,000 mB, loaded
 * and unloaded by players clicking it with buckets. The interaction handler picks fill or drain
 * from the held item's registry id, and every path reports the tank state back through tell.
 * fluidKind and amount are the shared state: kind 0 means empty, 1 water and 2 lava. Both are
 * written to and read back from the entity tag.
 */
package com.fennelio.expansion;

import com.fennelio.entity.AbstractTrainCarEntity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public final class TankerCarEntity extends AbstractTrainCarEntity {
    private static final int CAPACITY = 32_000;
    /**
     * 0 empty, 1 water, 2 lava; drain and tag reading set it back to 0 whenever amount reaches 0.
     */
    private int fluidKind;
    /**
     * Volume in mB; fill and drain change it only in steps of 1000 and keep it between 0 and
     * CAPACITY.
     */
    private int amount;

    public TankerCarEntity(EntityType<? extends TankerCarEntity> type, Level level) { super(type, level); }
    @Override protected int getPassengerCapacity() { return 0; }
    public int getFluidKind() { return fluidKind; }
    public int getFluidAmount() { return amount; }

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        // A wrench interaction from the base class comes first, and any result other than PASS
        // ends handling here.
        InteractionResult wrench = tryWrenchInteraction(player, hand); if (wrench != InteractionResult.PASS) return wrench;
        // When the level flag f_46443_ is set the method answers SUCCESS before touching any
        // state, so fills, drains and messages happen only where that flag is false.
        ItemStack held = player.m_21120_(hand); String id = itemId(held); if (m_9236_().f_46443_) return InteractionResult.SUCCESS;
        // An empty hand only reports the tank contents.
        if (id == null) { tell(player, "Tank: " + amount + "/" + CAPACITY + " mB" + (fluidKind == 1 ? " water" : fluidKind == 2 ? " lava" : " empty")); return InteractionResult.CONSUME; }
        if (id.equals("minecraft:water_bucket")) return fill(player, hand, held, 1);
        if (id.equals("minecraft:lava_bucket")) return fill(player, hand, held, 2);
        if (id.equals("minecraft:bucket")) return drain(player, hand, held);
        // Any item other than the three buckets gets the same status report and is consumed
        // without effect.
        tell(player, "Tank: " + amount + "/" + CAPACITY + " mB" + (fluidKind == 1 ? " water" : fluidKind == 2 ? " lava" : " empty")); return InteractionResult.CONSUME;
    }

    private InteractionResult fill(Player player, InteractionHand hand, ItemStack held, int kind) {
        // A tank holding fluid accepts only its current kind, while an empty tank takes either, so
        // 0 mB of water accepts lava.
        if (amount > 0 && fluidKind != kind) { tell(player, "The tank already contains another fluid."); return InteractionResult.CONSUME; }
        // The whole bucket must fit: at 31,500 mB adding 1000 would give 32,500, so it is refused
        // and amount never passes CAPACITY.
        if (amount + 1000 > CAPACITY) { tell(player, "The tanker is full (32,000 mB)."); return InteractionResult.CONSUME; }
        fluidKind = kind; amount += 1000;
        // Unless the player flag f_35937_ is set, the filled bucket in the hand becomes an empty
        // one; if the bucket item cannot be found, the player keeps the filled bucket although the
        // tank was still filled.
        if (!player.m_150110_().f_35937_) { Item bucket = ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft", "bucket")); if (bucket != null) player.m_21008_(hand, new ItemStack(bucket)); }
        tell(player, "Loaded " + (kind == 1 ? "water" : "lava") + ": " + amount + "/" + CAPACITY + " mB"); return InteractionResult.CONSUME;
    }

    private InteractionResult drain(Player player, InteractionHand hand, ItemStack held) {
        // Needs at least one full bucket, so a tag-loaded 500 mB is refused.
        if (amount < 1000 || fluidKind == 0) { tell(player, "The tanker does not contain a full bucket."); return InteractionResult.CONSUME; }
        String bucketId = fluidKind == 1 ? "water_bucket" : "lava_bucket";
        Item bucket = ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft", bucketId));
        if (bucket == null) return InteractionResult.CONSUME;
        ItemStack output = new ItemStack(bucket);
        // A single bucket is swapped in the hand. From a larger stack, one bucket is taken and the
        // filled bucket is given separately, or dropped when the inventory is full.
        if (held.m_41613_() <= 1) player.m_21008_(hand, output); else { held.m_41774_(1); if (!player.m_36356_(output)) player.m_5552_(output, 0.0F); }
        // Reaching 0 mB clears the kind so the next fill may choose either fluid.
        amount -= 1000; if (amount == 0) fluidKind = 0;
        tell(player, "Tank remaining: " + amount + "/" + CAPACITY + " mB"); return InteractionResult.CONSUME;
    }

    /**
     * Gives null for a null stack, one m_41619_ flags, or an item with no registry key, and
     * m_6096_ treats null as an empty hand.
     */
    private static String itemId(ItemStack stack) { if (stack == null || stack.m_41619_()) return null; ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_()); return id == null ? null : id.toString(); }
    /**
     * Only ServerPlayer instances receive the message; other Player objects get nothing.
     */
    private static void tell(Player player, String message) { if (player instanceof ServerPlayer serverPlayer) serverPlayer.m_5661_(Component.m_237113_(message), true); }

    @Override protected void m_7380_(CompoundTag tag) { super.m_7380_(tag); tag.m_128405_("FenneLioTankFluid", fluidKind); tag.m_128405_("FenneLioTankAmount", amount); }
    /**
     * Values are clamped to kind 0..2 and 0..CAPACITY mB, and a zero amount forces kind 0, so the
     * tank cannot read back as empty with a fluid kind.
     */
    @Override protected void m_7378_(CompoundTag tag) { super.m_7378_(tag); fluidKind = Math.max(0, Math.min(2, tag.m_128451_("FenneLioTankFluid"))); amount = Math.max(0, Math.min(CAPACITY, tag.m_128451_("FenneLioTankAmount"))); if (amount == 0) fluidKind = 0; }
    @Override protected Item m_213728_() { return ExpansionRegistry.TANKER_ITEM; }
}
