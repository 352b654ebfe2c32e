// Stand-in for the host (Minecraft 1.20.1 with Forge): a cart that follows rails.
// A rail runs in a straight line between the midpoints of the two block edges its shape joins
// (a curve cuts its corner), rising one block on a slope, 1/16 above the block's floor.
package net.minecraft.world.entity.vehicle;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseRailBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.RailShape;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractMinecart extends Entity {
    private static final double RAIL_HEIGHT = 0.0625;
    private static final double SLOPE_PULL = 0.0078125;
    private static final double ROLLING_DRAG = 0.98;

    private float currentSpeedCapOnRail = 1.2F;
    private final int hurtTime = 0;
    private final int hurtDir = 1;
    private final float damage = 0.0F;

    protected AbstractMinecart(EntityType<?> type, Level level) { super(type, level); }

    public enum Type { RIDEABLE }

    public abstract Type m_6064_();

    protected abstract Item m_213728_();

    @Override protected void m_8097_() {}
    @Override protected void m_7380_(CompoundTag tag) {}
    @Override protected void m_7378_(CompoundTag tag) {}

    public void setCurrentCartSpeedCapOnRail(float cap) { currentSpeedCapOnRail = cap; }

    public int m_38176_() { return hurtTime; }
    public float m_38169_() { return damage; }
    public int m_38177_() { return hurtDir; }

    public void m_7617_(DamageSource source) { m_142687_(RemovalReason.KILLED); }

    @Override
    public void m_8119_() {
        BlockPos pos = m_20183_();
        if (BaseRailBlock.m_49416_(m_9236_().m_8055_(pos.m_7495_()))) pos = pos.m_7495_();
        BlockState state = m_9236_().m_8055_(pos);
        if (BaseRailBlock.m_49416_(state)) {
            m_6401_(pos, state);
        } else {
            Vec3 slowed = m_20184_().m_82490_(0.5);
            m_20256_(slowed.m_82556_() < 1.0E-6 ? Vec3.f_82478_ : slowed);
            m_6478_(MoverType.SELF, m_20184_());
        }
    }

    /** Turns the motion along the rail, caps it at the rail cap, slows it a little, and moves along the track. */
    protected void m_6401_(BlockPos pos, BlockState state) {
        Segment rail = segment(pos, state);
        Vec3 onRail = rail.at(rail.project(m_20185_(), m_20189_()));
        Vec3 along = new Vec3(rail.b.f_82479_ - rail.a.f_82479_, 0, rail.b.f_82481_ - rail.a.f_82481_).m_82541_();
        double speed = m_20184_().m_82526_(along);
        if (rail.b.f_82480_ != rail.a.f_82480_) speed -= SLOPE_PULL * Math.signum(rail.b.f_82480_ - rail.a.f_82480_);
        double cap = currentSpeedCapOnRail;
        speed = Math.max(-cap, Math.min(cap, speed * ROLLING_DRAG));
        if (Math.abs(speed) < 1.0E-4) {
            m_20256_(Vec3.f_82478_);
            return;
        }
        Vec3 next = m_38096_(onRail.f_82479_, onRail.f_82480_, onRail.f_82481_, speed);
        if (next == null) next = onRail.m_82549_(along.m_82490_(speed));
        Vec3 travel = next.m_82546_(onRail);
        setPos(next.f_82479_, next.f_82480_, next.f_82481_);
        Vec3 flat = new Vec3(travel.f_82479_, 0, travel.f_82481_);
        if (flat.m_82556_() > 1.0E-8) {
            m_20256_(flat.m_82541_().m_82490_(Math.abs(speed)));
            float yaw = (float) Math.toDegrees(Math.atan2(-flat.f_82479_, flat.f_82481_));
            float turn = (yaw - m_146908_()) % 360.0F;
            if (turn > 180.0F) turn -= 360.0F;
            if (turn < -180.0F) turn += 360.0F;
            // A cart keeps facing the way it stood when it backs up.
            if (Math.abs(turn) > 90.0F) yaw += 180.0F;
            setYRot(yaw);
        }
    }

    /** The point on the centre line of the rail at or just below the position, or null off the rails. */
    @Nullable
    public Vec3 m_38179_(double x, double y, double z) {
        BlockPos pos = railAt(x, y, z);
        if (pos == null) return null;
        Segment rail = segment(pos, m_9236_().m_8055_(pos));
        return rail.at(rail.project(x, z));
    }

    /**
     * The point a signed distance along the track from the rail point of the position, following
     * into the connected rails; null where the track ends first.
     */
    @Nullable
    public Vec3 m_38096_(double x, double y, double z, double distance) {
        BlockPos pos = railAt(x, y, z);
        if (pos == null) return null;
        Segment rail = segment(pos, m_9236_().m_8055_(pos));
        double t = rail.project(x, z);
        double remaining = Math.abs(distance);
        int sign = distance >= 0 ? 1 : -1;
        for (int step = 0; step < 256; step++) {
            double length = rail.a.m_82554_(rail.b);
            double room = (sign > 0 ? 1.0 - t : t) * length;
            if (remaining <= room + 1.0E-9) return rail.at(t + sign * remaining / length);
            remaining -= room;
            Vec3 exit = sign > 0 ? rail.b : rail.a;
            Segment next = null;
            for (BlockPos candidate : neighbours(rail.pos, exit)) {
                BlockState state = m_9236_().m_8055_(candidate);
                if (!BaseRailBlock.m_49416_(state)) continue;
                Segment s = segment(candidate, state);
                if (s.a.m_82557_(exit) < 1.0E-8) { next = s; t = 0.0; sign = 1; break; }
                if (s.b.m_82557_(exit) < 1.0E-8) { next = s; t = 1.0; sign = -1; break; }
            }
            if (next == null) return null;
            rail = next;
        }
        return null;
    }

    @Nullable
    private BlockPos railAt(double x, double y, double z) {
        BlockPos pos = BlockPos.m_274561_(x, y, z);
        if (BaseRailBlock.m_49416_(m_9236_().m_8055_(pos.m_7495_()))) return pos.m_7495_();
        return BaseRailBlock.m_49416_(m_9236_().m_8055_(pos)) ? pos : null;
    }

    /** The block beyond an exit, at the exit's height and one lower (where a slope comes up to it). */
    private static BlockPos[] neighbours(BlockPos from, Vec3 exit) {
        int dx = (int) Math.round((exit.f_82479_ - (from.m_123341_() + 0.5)) * 2);
        int dz = (int) Math.round((exit.f_82481_ - (from.m_123343_() + 0.5)) * 2);
        int y = (int) Math.floor(exit.f_82480_);
        BlockPos level = new BlockPos(from.m_123341_() + dx, y, from.m_123343_() + dz);
        return new BlockPos[] {level, level.m_7495_()};
    }

    private Segment segment(BlockPos pos, BlockState state) {
        RailShape shape = ((BaseRailBlock) state.m_60734_()).getRailDirection(state, m_9236_(), pos, this);
        double[][] ends = switch (shape) {
            case NORTH_SOUTH -> new double[][] {{0.5, 0, 0}, {0.5, 0, 1}};
            case EAST_WEST -> new double[][] {{0, 0, 0.5}, {1, 0, 0.5}};
            case ASCENDING_EAST -> new double[][] {{0, 0, 0.5}, {1, 1, 0.5}};
            case ASCENDING_WEST -> new double[][] {{1, 0, 0.5}, {0, 1, 0.5}};
            case ASCENDING_NORTH -> new double[][] {{0.5, 0, 1}, {0.5, 1, 0}};
            case ASCENDING_SOUTH -> new double[][] {{0.5, 0, 0}, {0.5, 1, 1}};
            case SOUTH_EAST -> new double[][] {{0.5, 0, 1}, {1, 0, 0.5}};
            case SOUTH_WEST -> new double[][] {{0.5, 0, 1}, {0, 0, 0.5}};
            case NORTH_WEST -> new double[][] {{0.5, 0, 0}, {0, 0, 0.5}};
            case NORTH_EAST -> new double[][] {{0.5, 0, 0}, {1, 0, 0.5}};
        };
        return new Segment(pos, corner(pos, ends[0]), corner(pos, ends[1]));
    }

    private static Vec3 corner(BlockPos pos, double[] local) {
        return new Vec3(pos.m_123341_() + local[0], pos.m_123342_() + local[1] + RAIL_HEIGHT, pos.m_123343_() + local[2]);
    }

    private record Segment(BlockPos pos, Vec3 a, Vec3 b) {
        /** Where the horizontal position falls along a to b, from 0 to 1. */
        double project(double x, double z) {
            double dx = b.f_82479_ - a.f_82479_, dz = b.f_82481_ - a.f_82481_;
            double t = ((x - a.f_82479_) * dx + (z - a.f_82481_) * dz) / (dx * dx + dz * dz);
            return Math.max(0.0, Math.min(1.0, t));
        }

        Vec3 at(double t) { return a.m_82549_(b.m_82546_(a).m_82490_(t)); }
    }
}
