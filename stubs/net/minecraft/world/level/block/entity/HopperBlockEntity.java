// Stand-in for the host (Minecraft 1.20.1): finds containers at a block and moves stacks into them.
package net.minecraft.world.level.block.entity;

import java.util.List;
import java.util.stream.IntStream;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public final class HopperBlockEntity {
    private HopperBlockEntity() {}

    /** A container standing at the block, else a container entity inside it. */
    @Nullable
    public static Container m_59390_(Level level, BlockPos pos) {
        Container placed = level.getContainer(pos);
        if (placed != null) return placed;
        List<Entity> inside = level.m_6443_(Entity.class, new AABB(pos), e -> e instanceof Container);
        return inside.isEmpty() ? null : (Container) inside.get(0);
    }

    /**
     * Puts the stack into the target, topping up equal stacks first; returns what did not fit. A
     * sided target takes it only into the slots it opens on that face.
     */
    public static ItemStack m_59326_(@Nullable Container from, Container to, ItemStack stack, @Nullable Direction side) {
        WorldlyContainer sided = to instanceof WorldlyContainer w && side != null ? w : null;
        int[] slots = sided != null ? sided.m_7071_(side) : IntStream.range(0, to.m_6643_()).toArray();
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int slot : slots) {
                if (stack.m_41619_()) break;
                if (sided != null && !sided.m_7155_(slot, stack, side)) continue;
                ItemStack existing = to.m_8020_(slot);
                int limit = Math.min(to.m_6893_(), stack.m_41741_());
                if (pass == 0 && !existing.m_41619_() && ItemStack.m_150942_(existing, stack)) {
                    int moved = Math.min(stack.m_41613_(), limit - existing.m_41613_());
                    if (moved > 0) { existing.m_41769_(moved); stack.m_41774_(moved); }
                } else if (pass == 1 && existing.m_41619_()) {
                    to.m_6836_(slot, stack.m_41777_());
                    stack = ItemStack.f_41583_;
                }
            }
        }
        return stack;
    }
}
