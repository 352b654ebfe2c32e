// Stand-in for the host (Minecraft 1.20.1): a living entity with forward input.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    public float f_20902_;

    protected LivingEntity(EntityType<?> type, Level level) { super(type, level); }

    @Override protected void m_8097_() {}
    @Override protected void m_7380_(CompoundTag tag) {}
    @Override protected void m_7378_(CompoundTag tag) {}

    /** Tells watchers that the item in this hand broke; nothing watches in the stand-in. */
    public void m_21190_(InteractionHand hand) {}
}
