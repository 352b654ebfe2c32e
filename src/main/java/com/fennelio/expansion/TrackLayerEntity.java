/*
 * Rail car that carries a stock of plain rails and, while switched on, lays at most one rail per
 * tick into the first gap within three blocks ahead. Each tick where f_46443_ is false,
 * tryLayRailAhead picks a horizontal axis direction: from velocity when moving, otherwise from
 * neighbouring rails or the train's facing. findBuildPosition and canPlaceRailAt then choose the
 * gap's level, the same height or one up or down. Players load rails or toggle the car by
 * interacting with it. railStock and active are saved to the entity tag; placementSoundCooldown
 * only spaces out placement sounds.
 */
package com.fennelio.expansion;

import com.fennelio.entity.AbstractTrainCarEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class TrackLayerEntity extends AbstractTrainCarEntity {
    private static final String TAG_RAILS = "FenneLioRailStock";
    private static final String TAG_ACTIVE = "FenneLioTrackActive";
    /**
     * Upper bound on railStock, enforced both when loading items and when reading the tag.
     */
    private static final int MAX_RAILS = 1024;

    private int railStock;
    private boolean active;
    /**
     * Ticks left before another placement sound may play; it counts down every tick and is not
     * saved.
     */
    private int placementSoundCooldown;

    public TrackLayerEntity(EntityType<? extends TrackLayerEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected int getPassengerCapacity() {
        return 0;
    }

    public int getRailStock() {
        return this.railStock;
    }

    public boolean isTrackLayerActive() {
        return this.active;
    }

    @Override
    public void m_8119_() {
        // Placement needs f_46443_ false, the car active and stock above zero; the sound cooldown
        // counts down on either side.
        if (!this.m_9236_().f_46443_ && this.active && this.railStock > 0) {
            this.tryLayRailAhead();
        }
        if (this.placementSoundCooldown > 0) {
            this.placementSoundCooldown--;
        }
        super.m_8119_();
    }

    private void tryLayRailAhead() {
        Vec3 velocity = this.m_20184_();
        double vx = velocity.f_82479_;
        double vz = velocity.f_82481_;
        Level level = this.m_9236_();
        BlockPos origin = this.m_20183_();

        int stepX;
        int stepZ;
        // A squared horizontal speed of at least 0.00012, about 0.011 blocks per tick, counts as
        // moving. The larger component picks the axis, with ties going to x, so velocity (0.2, 0,
        // -0.3) gives stepZ = -1.
        if (vx * vx + vz * vz >= 0.00012D) {
            if (Math.abs(vx) >= Math.abs(vz)) {
                stepX = vx >= 0.0D ? 1 : -1;
                stepZ = 0;
            } else {
                stepX = 0;
                stepZ = vz >= 0.0D ? 1 : -1;
            }
        } else {
            // Standing still: lead away from a single adjacent rail, otherwise follow the car's facing.
            boolean west = hasRailNear(level, new BlockPos(origin.m_123341_() - 1, origin.m_123342_(), origin.m_123343_()));
            boolean east = hasRailNear(level, new BlockPos(origin.m_123341_() + 1, origin.m_123342_(), origin.m_123343_()));
            boolean north = hasRailNear(level, new BlockPos(origin.m_123341_(), origin.m_123342_(), origin.m_123343_() - 1));
            boolean south = hasRailNear(level, new BlockPos(origin.m_123341_(), origin.m_123342_(), origin.m_123343_() + 1));
            // Only when exactly one of the four neighbours has a rail does the car build away from
            // it, so a rail only to the west gives stepX = 1; zero or several neighbours fall back
            // to the train frame.
            if ((west ? 1 : 0) + (east ? 1 : 0) + (north ? 1 : 0) + (south ? 1 : 0) == 1) {
                if (west) { stepX = 1; stepZ = 0; }
                else if (east) { stepX = -1; stepZ = 0; }
                else if (north) { stepX = 0; stepZ = 1; }
                else { stepX = 0; stepZ = -1; }
            } else {
                // The train's forward vector is snapped to its dominant axis the same way as
                // velocity, ties again going to x.
                Vec3 forward = this.getTrainFrame(1.0F).forward();
                if (Math.abs(forward.f_82479_) >= Math.abs(forward.f_82481_)) {
                    stepX = forward.f_82479_ >= 0.0D ? 1 : -1;
                    stepZ = 0;
                } else {
                    stepX = 0;
                    stepZ = forward.f_82481_ >= 0.0D ? 1 : -1;
                }
            }
        }

        // Blocks already holding a rail are skipped. The first non-rail block is the only one
        // tried, and the method returns after it whether or not a rail was placed.
        for (int distance = 1; distance <= 3; distance++) {
            BlockPos anchor = new BlockPos(origin.m_123341_() + stepX * distance, origin.m_123342_(), origin.m_123343_() + stepZ * distance);
            BlockState anchorState = level.m_8055_(anchor);
            if (isRail(anchorState)) {
                continue;
            }
            BlockPos placePos = findBuildPosition(level, anchor);
            // If no spot works at, above or below the first gap, nothing is built this tick rather
            // than trying a farther block.
            if (placePos == null) {
                return;
            }
            Block railBlock = ForgeRegistries.BLOCKS == null ? null : ForgeRegistries.BLOCKS.getValue(new ResourceLocation("minecraft", "rail"));
            if (railBlock == null) {
                return;
            }
            // Stock drops only when m_7731_ reports the block was set, so a failed placement costs
            // no rail.
            if (level.m_7731_(placePos, railBlock.m_49966_(), 3)) {
                this.railStock--;
                // The sound plays at most once per 4 ticks even when rails are laid on consecutive
                // ticks.
                if (this.placementSoundCooldown <= 0) {
                    level.m_5594_(null, placePos, SoundEvents.f_12065_, SoundSource.BLOCKS, 0.48F, 1.12F);
                    this.placementSoundCooldown = 4;
                }
            }
            return;
        }
    }

    private static boolean hasRailNear(Level level, BlockPos pos) {
        // The block above and the block below also count, so sloped rails beside the car are seen
        // as neighbours.
        return isRail(level.m_8055_(pos)) || isRail(level.m_8055_(pos.m_7494_())) || isRail(level.m_8055_(pos.m_7495_()));
    }

    private static BlockPos findBuildPosition(Level level, BlockPos anchor) {
        // Tries the anchor's own level, then one up, then one down, returning the first spot
        // canPlaceRailAt accepts, or null.
        if (canPlaceRailAt(level, anchor)) {
            return anchor;
        }
        BlockPos up = anchor.m_7494_();
        if (canPlaceRailAt(level, up)) {
            return up;
        }
        BlockPos down = anchor.m_7495_();
        if (canPlaceRailAt(level, down)) {
            return down;
        }
        return null;
    }

    private static boolean canPlaceRailAt(Level level, BlockPos pos) {
        // A spot needs a replaceable block in it and, beneath it, a block that is not m_60795_ and
        // passes m_60783_ for its upward face.
        if (!isReplaceable(level.m_8055_(pos))) {
            return false;
        }
        BlockPos below = pos.m_7495_();
        BlockState belowState = level.m_8055_(below);
        return !belowState.m_60795_() && belowState.m_60783_(level, below, Direction.UP);
    }

    private static boolean isReplaceable(BlockState state) {
        // Null or m_60795_ states count as replaceable. Otherwise only the listed plant, snow and
        // vine ids count, and any registry lookup failure answers false.
        if (state == null || state.m_60795_()) {
            return true;
        }
        if (ForgeRegistries.BLOCKS == null) {
            return false;
        }
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        if (id == null) {
            return false;
        }
        String key = id.toString();
        return key.equals("minecraft:grass")
                || key.equals("minecraft:short_grass")
                || key.equals("minecraft:tall_grass")
                || key.equals("minecraft:fern")
                || key.equals("minecraft:large_fern")
                || key.equals("minecraft:dead_bush")
                || key.equals("minecraft:snow")
                || key.equals("minecraft:vine");
    }

    private static boolean isRail(BlockState state) {
        if (state == null || ForgeRegistries.BLOCKS == null) {
            return false;
        }
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        if (id == null) {
            return false;
        }
        String key = id.toString();
        // Any id ending in _rail, from any namespace, also counts, which covers the three named
        // _rail ids; plain minecraft:rail needs its own check.
        return key.equals("minecraft:rail")
                || key.equals("minecraft:powered_rail")
                || key.equals("minecraft:detector_rail")
                || key.equals("minecraft:activator_rail")
                || key.endsWith("_rail");
    }

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        InteractionResult wrench = tryWrenchInteraction(player, hand);
        if (wrench != InteractionResult.PASS) {
            return wrench;
        }
        ItemStack held = player.m_21120_(hand);
        // Only plain minecraft:rail items are loaded; other rail items fall through to PASS.
        if (isNormalRail(held)) {
            if (this.m_9236_().f_46443_) {
                return InteractionResult.SUCCESS;
            }
            int space = MAX_RAILS - this.railStock;
            // Loads as many as fit: with 1000 in stock and a stack of 64, space is 24, so 24 are
            // loaded and 40 stay in the hand.
            int loaded = Math.max(0, Math.min(held.m_41613_(), space));
            if (loaded <= 0) {
                tell(player, "Colocador de vías lleno: " + this.railStock + "/" + MAX_RAILS);
                return InteractionResult.CONSUME;
            }
            this.railStock += loaded;
            // Loading any rails always switches the car on.
            this.active = true;
            // With the player flag f_35937_ set, the held stack is left unchanged while the stock
            // still rises.
            if (!player.m_150110_().f_35937_) {
                held.m_41774_(loaded);
            }
            tell(player, "Vías cargadas: +" + loaded + " | Total: " + this.railStock + "/" + MAX_RAILS + " | ACTIVADO");
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11672_, SoundSource.BLOCKS, 0.55F, 1.18F);
            return InteractionResult.CONSUME;
        }
        // An empty hand toggles active even with no stock, but m_8119_ lays nothing until rails
        // are loaded.
        if (held == null || held.m_41613_() <= 0) {
            if (this.m_9236_().f_46443_) {
                return InteractionResult.SUCCESS;
            }
            this.active = !this.active;
            tell(player, "Colocador de vías: " + (this.active ? "ACTIVADO" : "DESACTIVADO") + " | Vías: " + this.railStock);
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11672_, SoundSource.BLOCKS, 0.48F, this.active ? 1.24F : 0.82F);
            return InteractionResult.CONSUME;
        }
        // Any other held item leaves the interaction unconsumed.
        return InteractionResult.PASS;
    }

    private static boolean isNormalRail(ItemStack stack) {
        if (stack == null || stack.m_41613_() <= 0 || ForgeRegistries.ITEMS == null) {
            return false;
        }
        Item item = stack.m_41720_();
        if (item == null) {
            return false;
        }
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
        return id != null && "minecraft:rail".equals(id.toString());
    }

    private static void tell(Player player, String message) {
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.m_5661_(Component.m_237113_(message), true);
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_(TAG_RAILS, this.railStock);
        tag.m_128405_(TAG_ACTIVE, this.active ? 1 : 0);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Stock from the tag is clamped to 0..MAX_RAILS, and any non-zero active value switches
        // the car on.
        this.railStock = Math.max(0, Math.min(MAX_RAILS, tag.m_128451_(TAG_RAILS)));
        this.active = tag.m_128451_(TAG_ACTIVE) != 0;
    }

    @Override
    protected Item m_213728_() {
        return ExpansionRegistry.TRACK_LAYER_ITEM;
    }
}
