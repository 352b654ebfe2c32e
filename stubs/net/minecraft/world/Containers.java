// Stand-in for the host (Minecraft 1.20.1): spills a container's stacks as item entities.
package net.minecraft.world;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Containers {
    private Containers() {}

    public static void m_18998_(Level level, Entity at, Container container) {
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8020_(i);
            // Whole stacks drop at the exact spot; the game scatters random pieces.
            if (!stack.m_41619_()) level.m_7967_(new ItemEntity(level, at.m_20185_(), at.m_20186_(), at.m_20189_(), stack));
        }
    }
}
