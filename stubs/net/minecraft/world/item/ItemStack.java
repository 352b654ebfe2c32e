// Stand-in for the host (Minecraft 1.20.1): a count of an item, with a tag, damage and a custom name.
package net.minecraft.world.item;

import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null, 0);

    private final Item item;
    private int count;
    private int damage;
    private CompoundTag tag;
    private Component hoverName;

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    public boolean m_41619_() { return item == null || count <= 0; }
    /**
     * Gives null when empty, where the game's stack gives the air item.
     */
    public Item m_41720_() { return m_41619_() ? null : item; }
    public int m_41613_() { return m_41619_() ? 0 : count; }
    public void m_41764_(int count) { this.count = count; }
    public void m_41774_(int amount) { count -= amount; }
    public void m_41769_(int amount) { count += amount; }
    public int m_41741_() { return m_41619_() ? 64 : item.getMaxStackSize(); }
    public int getDamageValue() { return damage; }
    public boolean m_150930_(Item other) { return !m_41619_() && item == other; }

    public boolean m_204117_(TagKey<Item> tagKey) {
        return !m_41619_() && tagKey.contains(ForgeRegistries.ITEMS.getKey(item));
    }

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        copy.damage = damage;
        copy.tag = tag == null ? null : ItemStack.copyTag(tag);
        copy.hoverName = hoverName;
        return copy;
    }

    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public boolean m_41788_() { return hoverName != null; }
    public void setHoverName(Component name) { hoverName = name; }

    public Component m_41786_() {
        if (hoverName != null) return hoverName;
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(item);
        return Component.m_237115_(key == null ? "item.unknown" : "item." + key.m_135827_() + "." + key.m_135815_());
    }

    /** Damages a damageable item unless the user builds instantly; at its durability it breaks. */
    public <T extends LivingEntity> void m_41622_(int amount, T user, Consumer<T> onBroken) {
        // Unlike the game, this also damages on the client side and ignores the Unbreakable tag
        // and the Unbreaking enchantment.
        if (m_41619_() || item.getMaxDamage() <= 0) return;
        if (user instanceof Player player && player.m_150110_().f_35937_) return;
        damage += amount;
        if (damage >= item.getMaxDamage()) {
            onBroken.accept(user);
            m_41774_(1);
            damage = 0;
        }
    }

    /**
     * Damage is kept outside the tag here, so stacks that differ only in damage compare equal; in
     * the game damage lives in the tag.
     */
    public static boolean m_150942_(ItemStack a, ItemStack b) { return a.item == b.item && Objects.equals(a.tag, b.tag); }

    public CompoundTag save(CompoundTag out) {
        out.putString("id", String.valueOf(ForgeRegistries.ITEMS.getKey(item)));
        out.m_128405_("Count", count);
        out.m_128405_("Damage", damage);
        if (tag != null) out.m_128365_("tag", tag);
        return out;
    }

    public static ItemStack of(CompoundTag in) {
        Item item = ForgeRegistries.ITEMS.getValue(ResourceLocation.parse(in.getString("id")));
        if (item == null) return f_41583_;
        ItemStack stack = new ItemStack(item, in.m_128451_("Count"));
        stack.damage = in.m_128451_("Damage");
        if (in.m_128441_("tag")) stack.tag = in.getCompound("tag");
        return stack;
    }

    private static CompoundTag copyTag(CompoundTag tag) {
        CompoundTag copy = new CompoundTag();
        copy.m_128365_("t", tag);
        return copy.getCompound("t");
    }

    @Override public String toString() { return m_41613_() + " " + item; }
}
