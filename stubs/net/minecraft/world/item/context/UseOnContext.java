// Stand-in for the host (Minecraft 1.20.1): an item used on a block face.
package net.minecraft.world.item.context;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class UseOnContext {
    private final Level level;
    private final Player player;
    private final ItemStack stack;
    private final BlockPos clicked;
    private final Direction face;

    /**
     * The hand is dropped here; the game keeps it with the context.
     */
    public UseOnContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack stack, BlockPos clicked, Direction face) {
        this.level = level;
        this.player = player;
        this.stack = stack;
        this.clicked = clicked;
        this.face = face;
    }

    public Level m_43725_() { return level; }
    public BlockPos m_8083_() { return clicked; }
    public Direction m_43719_() { return face; }
    @Nullable public Player m_43723_() { return player; }
    public ItemStack m_43722_() { return stack; }
}
