// Stand-in for the host (Minecraft 1.20.1): a living entity with forward input.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    public float f_20902_;
    /** The hand whose item broke last, as the break event tells it. */
    public InteractionHand brokenHand;

    protected LivingEntity(EntityType<?> type, Level level) { super(type, level); }

    @Override protected void m_8097_() {}
    @Override protected void m_7380_(CompoundTag tag) {}
    @Override protected void m_7378_(CompoundTag tag) {}

    public void m_21190_(InteractionHand hand) { brokenHand = hand; }
}
