// Stand-in for the host (Minecraft 1.20.1): an arrow with its shooter; it flies in a straight line.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Arrow extends Entity {
    public Arrow(Level level, LivingEntity owner) {
        super(EntityType.ARROW, level);
        m_7678_(owner.m_20185_(), owner.m_20186_() + 1.5, owner.m_20189_(), owner.m_146908_(), owner.m_146909_());
    }

    /** Sets the motion along the aim given by pitch and yaw (plus roll added to pitch), at the given speed. */
    public void m_37251_(Entity shooter, float pitch, float yaw, float roll, float speed, float spread) {
        m_20256_(Vec3.m_82498_(pitch + roll, yaw).m_82490_(speed));
    }

    @Override public void m_8119_() { m_6478_(MoverType.SELF, m_20184_()); }
    @Override protected void m_8097_() {}
    @Override protected void m_7380_(CompoundTag tag) {}
    @Override protected void m_7378_(CompoundTag tag) {}
}
