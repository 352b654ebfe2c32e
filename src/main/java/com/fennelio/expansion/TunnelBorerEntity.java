/*
 * A train car that, while switched on and moving, clears a 5-by-5 face two blocks ahead and lays
 * one rail from its own rail counter per step, plus a torch every twelfth rail. Block drops are
 * routed by the mining mode: into its own storage, then into coupled cargo cars, otherwise
 * spawned; they may also be spawned outright or discarded. Player interaction loads rail and torch
 * counters, cycles the mode, opens storage and toggles boring. The per-call override drives
 * boring, and the counters, mode, step count and storage are written to and read from the entity
 * tag. Storage contents are released when the car is removed for qualifying reasons.
 */
package com.fennelio.expansion;

import com.fennelio.entity.AbstractCargoCarEntity;
import com.fennelio.entity.AbstractTrainCarEntity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/** Tunnel-boring train car that mines vanilla blocks and lays rails and torches from its own stock. */
public final class TunnelBorerEntity extends AbstractTrainCarEntity {
    /**
     * Mining modes, cycled 0, 1, 2, 3, then back to 0. MODE_COUNT is the modulus used both when
     * cycling and when loading a save.
     */
    public static final int MODE_STORE_ALL = 0;
    public static final int MODE_STORE_ORES = 1;
    public static final int MODE_DROP = 2;
    public static final int MODE_DESTROY = 3;
    private static final int MODE_COUNT = 4;
    private static final int STORAGE_SIZE = 27;
    /**
     * Rails and torches are held as plain counters, not items. Both interaction and loading clamp
     * these counters to the caps.
     */
    private static final int MAX_RAILS = 2048;
    private static final int MAX_TORCHES = 256;

    /**
     * Drops land in these 27 slots first. The override allows use only while this car is not
     * m_213877_ and the player's m_20280_ to it is at most 64.0.
     */
    private final SimpleContainer storage = new SimpleContainer(STORAGE_SIZE) {
        @Override public boolean m_6542_(Player player) {
            return !TunnelBorerEntity.this.m_213877_() && player.m_20280_(TunnelBorerEntity.this) <= 64.0;
        }
    };
    private int railStock;
    private int torchStock;
    private boolean active;
    /**
     * Gates how often a bore step runs; it is reset to 3 after each step.
     */
    private int workCooldown;
    /**
     * Counts rails actually laid. It drives torch spacing and is saved, so the spacing continues
     * after a reload.
     */
    private int tunnelSteps;
    private int miningMode = MODE_STORE_ALL;
    /**
     * Stops storage from being released twice if removal runs more than once.
     */
    private boolean storageDropped;

    public TunnelBorerEntity(EntityType<? extends TunnelBorerEntity> type, Level level) { super(type, level); }

    @Override protected int getPassengerCapacity() { return 0; }

    @Override public void m_8119_() {
        // The decrement only runs when the earlier conditions hold. After a step sets 3, the next
        // calls read 3, 2, 1, then 0, so a step fires on the fourth qualifying call.
        if (!m_9236_().f_46443_ && active && railStock > 0 && workCooldown-- <= 0) {
            Vec3 velocity = m_20184_();
            // The two squared components must sum above 5.0E-4, a magnitude of about 0.0224. A
            // stalled car keeps counting the cooldown below zero, so it bores on the first call
            // that moves fast enough.
            if (velocity.f_82479_ * velocity.f_82479_ + velocity.f_82481_ * velocity.f_82481_ > 5.0E-4) {
                // Only the two storing modes check for space. When no empty slot remains anywhere,
                // boring switches off and nearby players are told; drop and destroy modes never
                // stop for this.
                if (!keepsItems() || hasFreeSpace()) {
                    boreOneStep();
                    workCooldown = 3;
                } else {
                    active = false;
                    notifyNearby(Component.m_237115_("message.fennelio.borer_full"));
                }
            }
        }
        // The base behaviour runs on every call, after any bore step.
        super.m_8119_();
    }

    private boolean keepsItems() { return miningMode == MODE_STORE_ALL || miningMode == MODE_STORE_ORES; }

    private void boreOneStep() {
        Level level = m_9236_();
        BlockPos base = m_20183_();
        Vec3 forward = getTrainFrame(1.0F).forward();
        // Snaps forward to a single axis, with ties going to dx. For example, forward (0.3, _,
        // -0.8) gives dx 0 and dz -1.
        int dx = Math.abs(forward.f_82479_) >= Math.abs(forward.f_82481_) ? (forward.f_82479_ >= 0 ? 1 : -1) : 0;
        int dz = dx == 0 ? (forward.f_82481_ >= 0 ? 1 : -1) : 0;
        // The rail spot is two blocks ahead of the car's block position, at the same height.
        BlockPos railPos = new BlockPos(base.m_123341_() + dx * 2, base.m_123342_(), base.m_123343_() + dz * 2);
        // Coupled cargo is looked up at most once per step, and only when storage overflows.
        List<Container> cargo = null;

        ItemStack tool = new ItemStack(Items.f_42385_);
        // The cleared face runs sideways -2 to 2 across the travel axis and 0 to 4 upward from the
        // rail spot, 25 positions in all.
        for (int side = -2; side <= 2; side++) {
            for (int y = 0; y <= 4; y++) {
                BlockPos target = new BlockPos(railPos.m_123341_() + (dz != 0 ? side : 0), railPos.m_123342_() + y,
                        railPos.m_123343_() + (dx != 0 ? side : 0));
                BlockState state = level.m_8055_(target);
                // Blocks outside the isBoreable whitelist stay untouched, so the car never removes
                // anything else.
                if (state.m_60795_() || !isBoreable(state)) continue;

                List<ItemStack> drops = List.of();
                // Drops are gathered from the captured state before the block is removed.
                // MODE_DESTROY keeps the empty list, so the mined block yields nothing.
                if (miningMode != MODE_DESTROY && level instanceof ServerLevel serverLevel)
                    drops = Block.m_49874_(state, serverLevel, target, null, this, tool);
                level.m_7471_(target, true);
                for (ItemStack drop : drops) {
                    if (drop.m_41619_()) continue;
                    if (miningMode == MODE_DROP) { m_5552_(drop, 0.5F); continue; }
                    // In MODE_STORE_ORES, all drops of a non-ore block are thrown away. The test
                    // looks at the mined block, not the dropped item.
                    if (miningMode != MODE_STORE_ALL && !isOre(state)) continue;
                    // Items fill storage first, then each coupled cargo container in search order.
                    // Whatever is still left goes to m_5552_.
                    ItemStack rest = insert(storage, drop);
                    if (!rest.m_41619_()) {
                        if (cargo == null) cargo = findCoupledCargo();
                        for (Container container : cargo) { rest = insert(container, rest); if (rest.m_41619_()) break; }
                    }
                    if (!rest.m_41619_()) m_5552_(rest, 0.5F);
                }
            }
        }

        Block rail = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("minecraft", "rail"));
        if (rail != null) {
            BlockState existing = level.m_8055_(railPos);
            BlockPos support = new BlockPos(railPos.m_123341_(), railPos.m_123342_() - 1, railPos.m_123343_());
            // A rail is placed only if the rail spot passes m_60795_, the block below passes
            // m_60783_ facing UP, and m_7731_ succeeds. Otherwise no rail is used and the step
            // count stays the same.
            if (existing.m_60795_() && level.m_8055_(support).m_60783_(level, support, Direction.UP)
                    && level.m_7731_(railPos, rail.m_49966_(), 3)) {
                railStock--;
                tunnelSteps++;
                level.m_5594_(null, railPos, SoundEvents.f_12065_, SoundSource.BLOCKS, 0.55F, 0.78F);
                // Torches go down at steps 12, 24, 36 and so on, while torch stock lasts.
                if (torchStock > 0 && tunnelSteps % 12 == 0) placeTorch(railPos, dx, dz);
                // At zero stock the tick check stops further steps, although active stays true.
                if (railStock <= 0) notifyNearby(Component.m_237115_("message.fennelio.borer_no_rails"));
            }
        }
    }

    /**
     * Returns whatever part of incoming did not fit; it is empty when everything fit.
     */
    private static ItemStack insert(Container container, ItemStack incoming) {
        ItemStack rest = incoming.m_41777_();
        int size = container.m_6643_();
        // First pass tops up matching stacks, second pass fills empty slots.
        for (int pass = 0; pass < 2 && !rest.m_41619_(); pass++) {
            for (int slot = 0; slot < size && !rest.m_41619_(); slot++) {
                ItemStack existing = container.m_8020_(slot);
                // For example, with a limit of 64, 40 incoming items and one matching slot holding
                // 50, pass 0 moves 14 and pass 1 puts the other 26 into the first empty slot.
                int limit = Math.min(container.m_6893_(), rest.m_41741_());
                if (pass == 0 && !existing.m_41619_() && ItemStack.m_150942_(existing, rest)) {
                    int moved = Math.min(rest.m_41613_(), limit - existing.m_41613_());
                    if (moved > 0) { existing.m_41769_(moved); rest.m_41774_(moved); container.m_6596_(); }
                } else if (pass == 1 && existing.m_41619_()) {
                    int moved = Math.min(rest.m_41613_(), limit);
                    ItemStack placed = rest.m_41777_(); placed.m_41764_(moved);
                    container.m_6836_(slot, placed); rest.m_41774_(moved);
                }
            }
        }
        return rest;
    }

    /**
     * Only completely empty slots count. Storage whose slots are all occupied reports no space,
     * even if some stacks could still grow.
     */
    private boolean hasFreeSpace() {
        for (int slot = 0; slot < storage.m_6643_(); slot++) if (storage.m_8020_(slot).m_41619_()) return true;
        for (Container container : findCoupledCargo()) {
            for (int slot = 0; slot < container.m_6643_(); slot++) if (container.m_8020_(slot).m_41619_()) return true;
        }
        return false;
    }

    /**
     * Breadth-first walk over coupling UUIDs, resolved in the server level, so nearer cargo cars
     * come first. On a level that is not a ServerLevel it returns an empty list.
     */
    private List<Container> findCoupledCargo() {
        List<Container> result = new ArrayList<>();
        if (!(m_9236_() instanceof ServerLevel serverLevel)) return result;
        Set<UUID> visited = new HashSet<>();
        ArrayDeque<AbstractTrainCarEntity> queue = new ArrayDeque<>(); queue.add(this); visited.add(m_20148_());
        // Stops expanding once 64 UUIDs, counting this car, have been seen. The check runs between
        // cars, so the total can go a little past 64.
        while (!queue.isEmpty() && visited.size() < 64) {
            for (UUID id : queue.poll().getCoupledCars()) {
                // An ID is marked visited before it is resolved, so unresolved, non-train or
                // m_213877_ entries are never retried.
                if (!visited.add(id) || !(serverLevel.m_8791_(id) instanceof AbstractTrainCarEntity car) || car.m_213877_()) continue;
                if (car instanceof AbstractCargoCarEntity inventory) result.add(inventory);
                // Non-cargo cars are still queued, so the walk can reach cargo cars beyond them.
                queue.add(car);
            }
        }
        return result;
    }

    /**
     * Sends the message with flag true to every ServerPlayer inside this car's m_20191_ box
     * widened by m_82400_(24.0).
     */
    private void notifyNearby(Component message) {
        for (ServerPlayer player : m_9236_().m_45976_(ServerPlayer.class, m_20191_().m_82400_(24.0)))
            player.m_5661_(message, true);
    }

    /**
     * The torch sits two blocks to the positive side of the rail, inside the face that was just
     * cleared. For example, with dx 1, a rail at (10, 64, 5) gives a torch at (10, 64, 7).
     */
    private void placeTorch(BlockPos rail, int dx, int dz) {
        Block torch = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("minecraft", "torch"));
        if (torch == null) return;
        BlockPos torchPos = new BlockPos(rail.m_123341_() + (dz != 0 ? 2 : 0), rail.m_123342_(), rail.m_123343_() + (dx != 0 ? 2 : 0));
        BlockPos support = new BlockPos(torchPos.m_123341_(), torchPos.m_123342_() - 1, torchPos.m_123343_());
        if (m_9236_().m_8055_(torchPos).m_60795_() && m_9236_().m_8055_(support).m_60783_(m_9236_(), support, Direction.UP)
                && m_9236_().m_7731_(torchPos, torch.m_49966_(), 3)) torchStock--;
    }

    /**
     * Tests only the registry path suffix, so "_ore" blocks from any namespace count.
     */
    private static boolean isOre(BlockState state) {
        ResourceLocation key = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        return key != null && key.m_135815_().endsWith("_ore");
    }

    /**
     * Whitelist of minecraft-namespace blocks: any id ending in "_ore", plus the fixed list below.
     */
    private static boolean isBoreable(BlockState state) {
        ResourceLocation key = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        if (key == null) return false;
        String id = key.toString();
        if (!id.startsWith("minecraft:")) return false;
        if (id.endsWith("_ore")) return true;
        return switch (id) {
            case "minecraft:stone", "minecraft:cobblestone", "minecraft:deepslate", "minecraft:cobbled_deepslate",
                    "minecraft:dirt", "minecraft:grass_block", "minecraft:coarse_dirt", "minecraft:rooted_dirt",
                    "minecraft:gravel", "minecraft:sand", "minecraft:red_sand", "minecraft:clay",
                    "minecraft:granite", "minecraft:diorite", "minecraft:andesite", "minecraft:tuff",
                    "minecraft:calcite", "minecraft:dripstone_block", "minecraft:sandstone",
                    "minecraft:red_sandstone", "minecraft:netherrack", "minecraft:basalt",
                    "minecraft:smooth_basalt", "minecraft:blackstone", "minecraft:soul_sand", "minecraft:soul_soil" -> true;
            default -> false;
        };
    }

    /**
     * The wrench is tried first, and a non-PASS result ends the interaction. Other branches are
     * checked in order: rails, torches, a tagged item to cycle the mode, empty hand with m_6144_
     * to open storage, and empty hand to toggle boring.
     */
    @Override public InteractionResult m_6096_(Player player, InteractionHand hand) {
        InteractionResult wrench = tryWrenchInteraction(player, hand);
        if (wrench != InteractionResult.PASS) return wrench;
        ItemStack stack = player.m_21120_(hand);
        String itemId = itemId(stack);
        // While f_46443_ is set, the method reports SUCCESS without changing any state.
        if (m_9236_().f_46443_) return InteractionResult.SUCCESS;

        if ("minecraft:rail".equals(itemId)) {
            // Only the free room is taken. For example, with stock at 2000 and 64 in hand, 48 are
            // added and 16 stay in hand; the hand is not reduced when f_35937_ is set.
            int moved = Math.min(MAX_RAILS - railStock, stack.m_41613_());
            if (moved > 0) { railStock += moved; if (!player.m_150110_().f_35937_) stack.m_41774_(moved); }
            tell(player, Component.m_237110_("message.fennelio.borer_rails", railStock, MAX_RAILS));
            // Returns CONSUME and reports stock even when nothing could be added.
            return InteractionResult.CONSUME;
        }
        if ("minecraft:torch".equals(itemId)) {
            int moved = Math.min(MAX_TORCHES - torchStock, stack.m_41613_());
            if (moved > 0) { torchStock += moved; if (!player.m_150110_().f_35937_) stack.m_41774_(moved); }
            tell(player, Component.m_237110_("message.fennelio.borer_torches", torchStock, MAX_TORCHES));
            return InteractionResult.CONSUME;
        }
        if (!stack.m_41619_() && stack.m_204117_(ItemTags.f_271360_)) {
            miningMode = (miningMode + 1) % MODE_COUNT;
            tell(player, Component.m_237110_("message.fennelio.borer_mode", Component.m_237115_(modeKey(miningMode))));
            return InteractionResult.CONSUME;
        }
        if (stack.m_41619_() && player.m_6144_()) {
            player.m_5893_(new SimpleMenuProvider((id, playerInv, who) -> ChestMenu.m_39237_(id, playerInv, storage),
                    Component.m_237115_("container.fennelio.tunnel_borer")));
            return InteractionResult.CONSUME;
        }
        if (stack.m_41619_()) {
            // Boring cannot be started without rails, but it can always be stopped.
            if (!active && railStock <= 0) {
                tell(player, Component.m_237115_("message.fennelio.borer_no_rails")); return InteractionResult.CONSUME;
            }
            active = !active;
            tell(player, Component.m_237110_(active ? "message.fennelio.borer_active" : "message.fennelio.borer_stopped",
                    railStock, torchStock, Component.m_237115_(modeKey(miningMode))));
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }

    /**
     * Values other than 1 to 3 fall back to the store key.
     */
    private static String modeKey(int mode) {
        return switch (mode) {
            case MODE_STORE_ORES -> "message.fennelio.borer_mode.ores";
            case MODE_DROP -> "message.fennelio.borer_mode.drop";
            case MODE_DESTROY -> "message.fennelio.borer_mode.destroy";
            default -> "message.fennelio.borer_mode.store";
        };
    }

    /**
     * Returns null for empty or unregistered stacks, which the literal-first equals checks handle.
     */
    private static String itemId(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return null;
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        return key == null ? null : key.toString();
    }

    private static void tell(Player player, Component message) {
        // Non-server players get no message.
        if (player instanceof ServerPlayer serverPlayer) serverPlayer.m_5661_(message, true);
    }

    @Override public void m_142687_(Entity.RemovalReason reason) {
        // The release runs only once, and only for reasons where m_146965_ holds. Contents are
        // scattered only when gamerule f_46137_ allows it, but storage is emptied in either case.
        if (!m_9236_().f_46443_ && reason.m_146965_() && !storageDropped) {
            storageDropped = true;
            if (m_9236_().m_46469_().m_46207_(GameRules.f_46137_)) Containers.m_18998_(m_9236_(), this, storage);
            storage.m_6211_();
        }
        super.m_142687_(reason);
    }

    /**
     * The active flag is stored as 1 or 0, and storage is written through m_7927_.
     */
    @Override protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("FenneLioBorerRails", railStock);
        tag.m_128405_("FenneLioBorerTorches", torchStock);
        tag.m_128405_("FenneLioBorerActive", active ? 1 : 0);
        tag.m_128405_("FenneLioBorerSteps", tunnelSteps);
        tag.m_128405_("FenneLioBorerMode", miningMode);
        tag.m_128365_("FenneLioBorerStorage", storage.m_7927_());
    }

    @Override protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Out-of-range saved values are clamped. For example, rails saved as 5000 load as 2048,
        // and -3 loads as 0.
        railStock = Math.max(0, Math.min(MAX_RAILS, tag.m_128451_("FenneLioBorerRails")));
        torchStock = Math.max(0, Math.min(MAX_TORCHES, tag.m_128451_("FenneLioBorerTorches")));
        active = tag.m_128451_("FenneLioBorerActive") != 0;
        tunnelSteps = Math.max(0, tag.m_128451_("FenneLioBorerSteps"));
        // floorMod keeps the mode between 0 and 3. For example, -1 becomes 3 and 6 becomes 2.
        miningMode = Math.floorMod(tag.m_128451_("FenneLioBorerMode"), MODE_COUNT);
        // Storage is emptied before reading, so slots left out of the tag end up empty. The
        // release guard is reset so a later removal can drop the loaded contents.
        storage.m_6211_();
        storageDropped = false;
        storage.m_7797_(tag.m_128437_("FenneLioBorerStorage", 10));
    }

    @Override protected Item m_213728_() { return ExpansionRegistry.TUNNEL_BORER_ITEM; }
}
