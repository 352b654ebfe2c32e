// Stand-in for the host (Minecraft 1.20.1): an entity with position, motion, riding, data and save/load.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class Entity {
    private static int nextId = 1;

    private final EntityType<?> type;
    private final Level level;
    private final int id = nextId++;
    private UUID uuid = UUID.randomUUID();
    public double f_19790_;
    public double f_19791_;
    public double f_19792_;
    private double x;
    private double y;
    private double z;
    private Vec3 motion = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    public int f_19797_;
    /**
     * Seeded from the entity id in this stub; Minecraft gives each entity a freshly created random
     * source instead.
     */
    protected final RandomSource f_19796_ = new RandomSource(id);
    protected final SynchedEntityData f_19804_ = new SynchedEntityData();
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    private RemovalReason removalReason;
    private Component customName;
    private boolean shiftKeyDown;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        m_8097_();
    }

    protected abstract void m_8097_();

    protected abstract void m_7380_(CompoundTag tag);

    protected abstract void m_7378_(CompoundTag tag);

    public void m_8119_() {
    }

    public EntityType<?> getType() { return type; }
    public Level m_9236_() { return level; }
    public int m_19879_() { return id; }
    public UUID m_20148_() { return uuid; }
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }
    public Vec3 m_20184_() { return motion; }
    public void m_20256_(Vec3 motion) { this.motion = motion; }
    public void m_20334_(double mx, double my, double mz) { motion = new Vec3(mx, my, mz); }
    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void setYRot(float yaw) { yRot = yaw; }
    public float m_20205_() { return type.getWidth(); }
    public float m_20206_() { return type.getHeight(); }
    public boolean m_6144_() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }

    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    /** Remembers where the entity stood before this tick, for interpolation. */
    public void setOldPos() { f_19790_ = x; f_19791_ = y; f_19792_ = z; }

    public void m_7678_(double x, double y, double z, float yaw, float pitch) {
        setPos(x, y, z);
        setOldPos();
        yRot = yaw;
        xRot = pitch;
    }

    /**
     * Adds the delta with no collision, stepping or block checks, unlike Minecraft's move.
     */
    public void m_6478_(MoverType type, Vec3 delta) { setPos(x + delta.f_82479_, y + delta.f_82480_, z + delta.f_82481_); }

    public double m_20280_(Entity other) { return m_20182_().m_82557_(other.m_20182_()); }
    public double m_20275_(double x, double y, double z) { return m_20182_().m_82557_(new Vec3(x, y, z)); }

    public AABB m_20191_() {
        double half = m_20205_() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + m_20206_(), z + half);
    }

    public AABB m_6921_() { return m_20191_(); }

    public InteractionResult m_6096_(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    // Riding
    public List<Entity> m_20197_() { return List.copyOf(passengers); }
    @Nullable public Entity m_20202_() { return vehicle; }
    @Nullable public Entity m_146895_() { return passengers.isEmpty() ? null : passengers.get(0); }
    public boolean m_20160_() { return !passengers.isEmpty(); }
    public boolean m_20363_(Entity passenger) { return passengers.contains(passenger); }
    protected boolean m_7310_(Entity passenger) { return passengers.isEmpty(); }
    public double m_6049_() { return 0.0; }
    public boolean m_20329_(Entity vehicle) { return m_7998_(vehicle, false); }

    public boolean m_7998_(Entity vehicle, boolean force) {
        // Nothing here stops an entity from riding a vehicle that already rides it further down
        // the chain, which Minecraft refuses.
        if (vehicle == this || vehicle == this.vehicle || vehicle.m_213877_()) return false;
        if (!force && !vehicle.m_7310_(this)) return false;
        m_8127_();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    public void m_8127_() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    protected void m_19956_(Entity passenger, MoveFunction moveFunction) {
        // The rider sits at the full height here; Minecraft's base riding offset is three quarters
        // of the height.
        if (m_20363_(passenger)) moveFunction.m_20372_(passenger, x, y + m_20206_() + passenger.m_6049_(), z);
    }

    public void m_7332_(Entity passenger) { m_19956_(passenger, Entity::setPos); }

    // Names
    public boolean m_8077_() { return customName != null; }
    @Nullable public Component m_7770_() { return customName; }
    public void m_6593_(@Nullable Component name) { customName = name; }

    public Component m_5446_() {
        if (customName != null) return customName;
        var key = ForgeRegistries.ENTITY_TYPES.getKey(type);
        return key == null ? Component.m_237113_(type.toString()) : Component.m_237115_("entity." + key.m_135827_() + "." + key.m_135815_());
    }

    // Removal
    public boolean m_213877_() { return removalReason != null; }
    public boolean m_6084_() { return !m_213877_(); }

    public void m_142687_(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        for (Entity passenger : m_20197_()) passenger.m_8127_();
        // Dismounts for any reason in this stub; Minecraft stops the entity's own riding only when
        // the reason destroys it.
        m_8127_();
        invalidateCaps();
    }

    @Nullable
    public ItemEntity m_5552_(ItemStack stack, float yOffset) {
        if (stack.m_41619_() || level.f_46443_) return null;
        ItemEntity item = new ItemEntity(level, x, y + yOffset, z, stack);
        level.m_7967_(item);
        return item;
    }

    // Forge capabilities
    public <T> LazyOptional<T> getCapability(Capability<T> capability, @Nullable Direction side) { return LazyOptional.empty(); }
    /**
     * Empty here, and getCapability above always gives empty; in Forge they serve and invalidate
     * the capabilities attached to the entity.
     */
    public void invalidateCaps() {}
    public void reviveCaps() {}

    // Saving: the frame around an entity's own m_7380_ / m_7378_ data.
    public CompoundTag save(CompoundTag tag) {
        tag.m_128362_("UUID", uuid);
        // Separate X, Y, Z, motion and angle keys here; Minecraft saves Pos, Motion and Rotation
        // as lists.
        tag.putDouble("X", x);
        tag.putDouble("Y", y);
        tag.putDouble("Z", z);
        tag.putDouble("MotionX", motion.f_82479_);
        tag.putDouble("MotionY", motion.f_82480_);
        tag.putDouble("MotionZ", motion.f_82481_);
        tag.m_128350_("Yaw", yRot);
        tag.m_128350_("Pitch", xRot);
        // Saved as plain text here, losing any style; Minecraft stores the custom name as JSON.
        if (customName != null) tag.putString("CustomName", customName.getString());
        m_7380_(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        uuid = tag.m_128342_("UUID");
        m_7678_(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z"), tag.m_128457_("Yaw"), tag.m_128457_("Pitch"));
        motion = new Vec3(tag.getDouble("MotionX"), tag.getDouble("MotionY"), tag.getDouble("MotionZ"));
        customName = tag.m_128441_("CustomName") ? Component.m_237113_(tag.getString("CustomName")) : null;
        m_7378_(tag);
    }

    public enum RemovalReason {
        KILLED(true), DISCARDED(true), UNLOADED_TO_CHUNK(false), UNLOADED_WITH_PLAYER(false), CHANGED_DIMENSION(false);

        private final boolean destroy;

        RemovalReason(boolean destroy) { this.destroy = destroy; }

        public boolean m_146965_() { return destroy; }
    }

    @FunctionalInterface
    public interface MoveFunction {
        void m_20372_(Entity entity, double x, double y, double z);
    }
}
