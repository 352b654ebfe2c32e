// Stand-in for the host (Minecraft 1.20.1): blocks in a map, entities by UUID, scheduled block ticks,
// and the sounds and particles played, recorded for checks to read.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

public abstract class Level implements BlockGetter {
    public final boolean f_46443_;
    protected final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, Container> containers = new HashMap<>();
    private final List<ScheduledTick> scheduled = new ArrayList<>();
    private final GameRules gameRules = new GameRules();
    protected final RandomSource random = new RandomSource(0);
    protected long gameTime;
    public final List<PlayedSound> sounds = new ArrayList<>();
    public final List<Particle> particles = new ArrayList<>();

    protected Level(boolean clientSide) { f_46443_ = clientSide; }

    // Blocks
    @Override
    public BlockState m_8055_(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_()); }

    /**
     * The flags are ignored, so no neighbour updates or client sync follow, as they would in the
     * game.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        BlockState old = m_8055_(pos);
        if (old.equals(state)) return false;
        if (state.m_60795_()) blocks.remove(pos); else blocks.put(pos, state);
        if (old.m_60734_() != state.m_60734_()) state.m_60734_().m_6807_(state, this, pos, old, false);
        return true;
    }

    public boolean m_7471_(BlockPos pos, boolean moving) { return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3); }

    /** Every position inside the build height is loaded. */
    public boolean m_46805_(BlockPos pos) { return pos.m_123342_() >= -64 && pos.m_123342_() < 320; }

    /**
     * A repeat tick for the same block and position is queued again; the game drops such a
     * duplicate.
     */
    public void m_186460_(BlockPos pos, Block block, int delay) { scheduled.add(new ScheduledTick(pos, block, gameTime + delay)); }

    /** Runs the block ticks that are due; the block must still stand there. */
    protected void runBlockTicks() {
        List<ScheduledTick> due = scheduled.stream().filter(t -> t.due <= gameTime).toList();
        scheduled.removeAll(due);
        for (ScheduledTick tick : due) {
            BlockState state = m_8055_(tick.pos);
            if (state.m_60713_(tick.block) && this instanceof net.minecraft.server.level.ServerLevel server) {
                tick.block.m_213897_(state, server, tick.pos, random);
            }
        }
    }

    /** A container standing at a block, as a chest or hopper would. */
    public void setContainer(BlockPos pos, Container container) { containers.put(pos, container); }

    public Container getContainer(BlockPos pos) { return containers.get(pos); }

    public GameRules m_46469_() { return gameRules; }

    // Entities
    public boolean m_7967_(Entity entity) {
        Entity present = entities.get(entity.m_20148_());
        if (entity.m_213877_() || present != null && !present.m_213877_()) return false;
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entities.put(entity.m_20148_(), entity);
        if (!f_46443_) {
            for (Entity other : List.copyOf(entities.values())) {
                // Tracking starts at any distance and never between two players; the game starts
                // it only within tracking range and does track other players.
                if (entity instanceof ServerPlayer player && other != entity && !(other instanceof Player)) {
                    MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, other));
                } else if (!(entity instanceof Player) && other instanceof ServerPlayer player) {
                    MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, entity));
                }
            }
        }
        return true;
    }

    public List<Entity> getEntities() { return entities.values().stream().filter(e -> !e.m_213877_()).toList(); }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { return m_6443_(type, box, e -> true); }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (type.isInstance(entity) && !entity.m_213877_() && entity.m_20191_().intersects(box) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    /** Ticks every entity that rides nothing, then places and ticks its riders; removed ones drop out. */
    protected void tickEntities() {
        for (Entity entity : List.copyOf(entities.values())) {
            if (entity.m_213877_() || entity.m_20202_() != null) continue;
            entity.setOldPos();
            entity.f_19797_++;
            entity.m_8119_();
            tickPassengers(entity);
        }
        entities.values().removeIf(Entity::m_213877_);
    }

    private void tickPassengers(Entity vehicle) {
        for (Entity passenger : vehicle.m_20197_()) {
            passenger.setOldPos();
            passenger.f_19797_++;
            passenger.m_8119_();
            if (vehicle.m_20363_(passenger)) vehicle.m_7332_(passenger);
            tickPassengers(passenger);
        }
    }

    // Effects
    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // The player passed is ignored; in the game that player is left out of those who hear it.
        sounds.add(new PlayedSound(pos, sound, source, volume, pitch));
    }

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        // The velocity is dropped; in the game a server level shows nothing for this call.
        particles.add(new Particle(particle, x, y, z, 1));
    }

    public record PlayedSound(BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    public record Particle(ParticleOptions type, double x, double y, double z, int count) {}

    private record ScheduledTick(BlockPos pos, Block block, long due) {}
}
