// Stand-in for the host (Minecraft 1.20.1): a mob that a player can hold on a lead.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class Mob extends LivingEntity {
    private Entity leashHolder;

    public Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }

    public boolean m_21523_() { return leashHolder != null; }

    @Nullable public Entity m_21524_() { return leashHolder; }

    public void setLeashedTo(Entity holder) { leashHolder = holder; }

    /**
     * The broadcast flag is ignored here; Minecraft uses it to tell clients the lead is gone.
     */
    public void m_21455_(boolean broadcast, boolean dropLead) {
        if (leashHolder == null) return;
        leashHolder = null;
        Item lead = ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft", "lead"));
        if (dropLead && lead != null) m_5552_(new ItemStack(lead), 0.0F);
    }
}
