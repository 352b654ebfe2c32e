/*
 * Renders train cars and the turntable from the static meshes in FleetModels, drawing onto the
 * block atlas through one shared render type. The render override moves the pose to the car's
 * interpolated train frame, draws the body and wheels, and then adds the moving parts for each
 * kind. part and segment push and pop the pose stack around each call to draw, so the caller's
 * transforms stay intact. Moving parts read synced ClientVisuals state when it exists and
 * otherwise fall back to the entity's own getters. Tables built once at class load hold sprite
 * names, connecting-rod meshes and body heights, and a map on the render thread keeps each
 * entity's drill phase.
 */
package com.fennelio.visual.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.fennelio.entity.AbstractTrainCarEntity;
import com.fennelio.entity.IronLocomotiveEntity;
import com.fennelio.entity.TrainFrame;
import com.fennelio.entity.WoodenCargoCarEntity;
import com.fennelio.entity.WoodenPassengerCarEntity;
import com.fennelio.expansion.AnimalCarEntity;
import com.fennelio.expansion.HeavyCraneCarEntity;
import com.fennelio.expansion.HeavyLocomotiveEntity;
import com.fennelio.expansion.MilitaryCarEntity;
import com.fennelio.expansion.TankerCarEntity;
import com.fennelio.expansion.TrackLayerEntity;
import com.fennelio.expansion.TunnelBorerEntity;
import com.fennelio.fleet.ElectricLocomotiveEntity;
import com.fennelio.fleet.ExpressLocomotiveEntity;
import com.fennelio.fleet.HopperCarEntity;
import com.fennelio.polish.PolishEffects;
import com.fennelio.visual.AnimationMath;
import com.fennelio.visual.FleetModels;
import com.fennelio.visual.Mesh;
import com.fennelio.visual.RiggingMath;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Draws one rolling stock exactly as {@link FleetModels} described it, in the single quad
 * vocabulary of {@link Mesh}, on the block atlas.
 */
public class NativeRailRenderer<T extends AbstractTrainCarEntity> extends EntityRenderer<T> {

    /**
     * Maps each material to a texture under block/ in the minecraft namespace; draw looks the
     * sprites up on the atlas at draw time.
     */
    private static final EnumMap<Mesh.Material, ResourceLocation> SPRITES = new EnumMap<>(Mesh.Material.class);

    /**
     * The atlas location used both to build the render type and, in draw, to look up each
     * material's sprite.
     */
    private static final ResourceLocation TEXTURE = InventoryMenu.f_39692_;

    /**
     * One render type is shared by all parts, so every mesh of every car asks the buffer source
     * for the same consumer.
     */
    private static final RenderType TYPE = RenderType.m_110458_(TEXTURE);

    /**
     * Connecting-rod meshes exist only for kinds whose model has rods, each built once to span
     * from the first axle to the last.
     */
    private static final EnumMap<FleetModels.Kind, Mesh> RODS = new EnumMap<>(FleetModels.Kind.class);

    /** The body height of every kind, read once from its own geometry for rigging a load. */
    private static final EnumMap<FleetModels.Kind, Float> HEIGHTS = new EnumMap<>(FleetModels.Kind.class);

    /** Drill phase per entity. Only ever touched from the render thread. */
    private static final Map<UUID, Rotor> ROTORS = new LinkedHashMap<>();

    static {
        for (Mesh.Material material : Mesh.Material.values()) {
            SPRITES.put(material, new ResourceLocation("minecraft", "block/" + material.texture));
        }
        for (var entry : FleetModels.MODELS.entrySet()) {
            if (entry.getValue().rods()) {
                float[] axle = entry.getValue().axles();
                RODS.put(entry.getKey(), FleetModels.rod(axle[0], axle[axle.length - 1]));
            }
        }
        for (var entry : FleetModels.MODELS.entrySet()) {
            float top = 0;
            for (Mesh.Batch batch : entry.getValue().body().batches) {
                // Vertices are packed eight floats each, so index 1 of every stride is the y
                // coordinate. The height is the largest y across all batches, and it is never
                // below 0 because top starts there.
                for (int v = 1; v < batch.vertices().length; v += 8) {
                    top = Math.max(top, batch.vertices()[v]);
                }
            }
            if (entry.getKey() == FleetModels.Kind.MILITARY) {
                // The turret stands taller than the hull mesh.
                top = Math.max(top, 2.13f);
            }
            HEIGHTS.put(entry.getKey(), top);
        }
    }

    /** Per-entity drill spin: the last wheel angle, the current angle and when it was last seen. */
    private static final class Rotor {
        /**
         * The wheel angle passed in on the last call, used to measure how far the wheel turned
         * since then.
         */
        float previous;
        /**
         * The accumulated drill angle that is returned to the renderer.
         */
        float angle;
        /**
         * The System.nanoTime stamp of the last call, which the stale-entry purge reads.
         */
        long seen;

        /**
         * A new rotor starts the drill at 1.85 times the current wheel angle, so it already looks
         * turned in step with the wheels; for example, a wheel at 40 degrees starts the drill at
         * 74.
         */
        Rotor(float angle) {
            this.previous = angle;
            this.angle = angle * 1.85F;
        }
    }

    protected final FleetModels.Kind kind;

    public NativeRailRenderer(EntityRendererProvider.Context context, FleetModels.Kind kind) {
        super(context);
        this.kind = kind;
        // The turntable's mesh is several blocks across; both radii are in block units.
        this.f_114477_ = kind == FleetModels.Kind.TURNTABLE ? 3.5f : 1.4f;
    }

    @Override
    public ResourceLocation m_5478_(T entity) {
        // Every kind draws from the one atlas, so the texture is the same for all entities.
        return TEXTURE;
    }

    @Override
    public boolean m_5523_(T entity, Frustum frustum, double x, double y, double z) {
        // The normal bounds check runs first. Only when it fails do the two long-reach kinds get a
        // second test, limited to 64 blocks, against the box grown by 5.6 blocks on every side.
        if (super.m_5523_(entity, frustum, x, y, z)) {
            return true;
        }
        // The arm reaches past the hull, so a cull on the hull's bounds would cut it off
        // while it is still on screen. Only the two that reach are given their own.
        return (kind == FleetModels.Kind.CRANE || kind == FleetModels.Kind.TURNTABLE)
                && entity.m_20275_(x, y, z) < 64.0 * 64.0
                && frustum.m_113029_(entity.m_20191_().m_82400_(5.6));
    }

    @Override
    public void m_7392_(T entity, float yaw, float partial, PoseStack pose, MultiBufferSource buffer, int light) {
        super.m_7392_(entity, yaw, partial, pose, buffer, light);
        // Fine detail is only drawn within 18 blocks.
        int near = this.f_114476_.m_114471_(entity) < 324 ? 1 : 0;
        // Everything below is drawn inside one pushed pose. The finally pops it even on the early
        // turntable return, so the caller's stack is left as it was.
        pose.m_85836_();
        try {
            if (kind == FleetModels.Kind.TURNTABLE) {
                // The table does not move, so there is no train-frame to apply - only the deck and the spinning iron.
                pose.m_252880_(0.0F, 0.2F, 0.0F);
                draw(FleetModels.MODELS.get(kind).body(), pose, buffer, light, near);
                // Only the bridge turns with the yaw, because the deck is drawn before the
                // rotation is applied.
                pose.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(yaw)));
                draw(FleetModels.BRIDGE, pose, buffer, light, near);
                return;
            }

            // The train frame gives the car's world origin and orientation for this partial tick.
            TrainFrame frame = entity.getTrainFrame(partial);
            Vec3 origin = frame.origin();
            // The pose stack sits at the interpolated entity position; move it to the frame origin.
            double fx = entity.f_19790_ + (entity.m_20185_() - entity.f_19790_) * partial;
            double fy = entity.f_19791_ + (entity.m_20186_() - entity.f_19791_) * partial;
            double fz = entity.f_19792_ + (entity.m_20189_() - entity.f_19792_) * partial;
            // Subtracting that interpolated position puts the frame origin at its true world
            // place, and the frame rotation then orients every later part.
            pose.m_85837_(origin.f_82479_ - fx, origin.f_82480_ - fy, origin.f_82481_ - fz);
            pose.m_252781_(frame.rotation());

            FleetModels.Model model = FleetModels.MODELS.get(kind);
            // The body and wheels are drawn for every kind; the switch below only adds moving
            // parts.
            draw(model.body(), pose, buffer, light, near);
            float wheel = entity.getWheelRotation(partial);
            wheels(entity, model, wheel, pose, buffer, light, near);

            // Synced visual state is looked up by UUID and network id. When it is null, each case
            // falls back to reading the entity directly.
            ClientVisuals.State live = ClientVisuals.get(entity.m_20148_(), entity.m_19879_());
            // One clock reading is shared by every animation drawn in this frame.
            long now = System.nanoTime();
            switch (kind) {
                case IRON, HEAVY, EXPRESS -> {
                    // Bit 0 of the synced flags means the headlight is lit. Without synced state,
                    // only an IronLocomotiveEntity can report it.
                    boolean lit = live != null ? (live.value.flags() & 1) != 0
                            : entity instanceof IronLocomotiveEntity l && l.hasLitHeadlight();
                    if (lit) {
                        part(FleetModels.LENS, pose, buffer, light, near, 0, 1.46, FleetModels.headlightZ(kind),
                                0, 0, 0);
                    }
                    if (near > 0) {
                        // Horizontal speed drives the gauge: 65 degrees at rest, 0 at 0.25, and
                        // -65 from 0.5 upward, where the min caps the swing. The depth works out
                        // to 1.025 for HEAVY and 0.825 for the others.
                        double speed = Math.sqrt(entity.m_20184_().m_165925_());
                        part(FleetModels.NEEDLE, pose, buffer, light, near, 0, 1.17,
                                (kind == FleetModels.Kind.HEAVY ? 1.12D : 0.92D) - 0.51D + 0.415D, 0, 0,
                                65 - Math.min(1.0D, speed / 0.5D) * 130);
                    }
                }
                case BORER -> {
                    // The drill counts as running when there is no synced state, or when bit 1
                    // (value 2) of the flags is set.
                    boolean running = live == null || (live.value.flags() & 2) != 0;
                    float spin = rotor(entity.m_20148_(), wheel, running, now);
                    part(FleetModels.DRILL, pose, buffer, light, near, 0, 1.12, -1.69, 0, 0, spin);
                }
                case LAYER -> {
                    // Both rollers are pitched by the wheel angle, so they roll along with the
                    // car.
                    part(FleetModels.ROLLER, pose, buffer, light, near, 0, FleetModels.LAYER_FIRST_Y, -1.8, wheel, 0, 0);
                    part(FleetModels.ROLLER, pose, buffer, light, near, 0, FleetModels.LAYER_SECOND_Y, -2.08, wheel, 0, 0);
                }
                case TANKER -> {
                    // The fill fraction comes from the synced lift, or else from the tank amount
                    // over 32000, capped at 1. The needle pitch is 130 when empty, 0 at half and
                    // -130 when full.
                    float level = live != null ? live.lift(now) : entity instanceof TankerCarEntity t ? Math.min(1.0F, t.getFluidAmount() / 32_000.0F) : 0;
                    part(FleetModels.NEEDLE, pose, buffer, light, near, -0.78, 1.17, -0.36, 130 - level * 260, 0, 0);
                }
                case MILITARY -> military(entity, live, now, partial, pose, buffer, light, near);
                case CRANE -> crane(entity, live, now, partial, pose, buffer, light, near);
                // Other kinds have no moving parts beyond the body and wheels.
                default -> {
                }
            }
        } finally {
            pose.m_85849_();
        }
    }

    /**
     * Turns the drill by the wheel's travel, 1.85 times over. The angle is carried frame to
     * frame; while the machine is stopped it holds still.
     */
    private static float rotor(UUID id, float now, boolean running, long stamp) {
        // Entries unseen for six seconds are dropped, and the map is capped at 256 entries.
        if (ROTORS.size() > 128) {
            // The time-based purge is skipped until the map holds more than 128 entries.
            ROTORS.entrySet().removeIf(e -> stamp - e.getValue().seen > 6_000_000_000L);
        }
        Rotor phase = ROTORS.get(id);
        if (phase == null) {
            // If the map is still full, the entry inserted first is evicted. Insertion order
            // decides, not last use, because get does not reorder this map.
            if (ROTORS.size() >= 256) {
                ROTORS.remove(ROTORS.keySet().iterator().next());
            }
            phase = new Rotor(now);
            ROTORS.put(id, phase);
        }
        if (running) {
            // Only the wheel's change since the last call, wrapped, is multiplied by 1.85 and
            // added, so the drill follows the wheel's motion rather than its absolute angle; a
            // wheel step of 20 degrees adds 37.
            phase.angle = AnimationMath.wrap(phase.angle + AnimationMath.wrap(now - phase.previous) * 1.85F);
        }
        // previous and seen are updated even while stopped, so the wheel travel made during a stop
        // is not replayed on restart.
        phase.previous = now;
        phase.seen = stamp;
        return phase.angle;
    }

    private void wheels(T entity, FleetModels.Model model, float spin, PoseStack pose,
                        MultiBufferSource buffer, int light, int near) {
        // Bogie steer is clamped to plus or minus 8 degrees. Rod-driven locos keep rigid axles and
        // get no steer.
        float steer = model.rods() ? 0.0F
                : Math.max(-8.0F, Math.min(8.0F, PolishEffects.getBogieSteer(entity)));
        float[] axles = model.axles();
        for (int a = 0; a < axles.length; a++) {
            pose.m_85836_();
            try {
                // Each axle sits at its own z along the car, at wheel height; its wheels and pins
                // are drawn relative to that point.
                pose.m_252880_(0.0F, FleetModels.WHEEL_Y, axles[a]);
                // The first axle turns by the steer, the last by its opposite, and middle axles
                // stay straight; a steer of 5 on three axles gives 5, 0 and -5. A single axle
                // takes the first-axle branch.
                float turn = a == 0 ? steer : a == axles.length - 1 ? -steer : 0.0F;
                pose.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(turn)));
                draw(FleetModels.AXLE, pose, buffer, light, near);
                for (int side : new int[]{-1, 1}) {
                    // Left-side wheels of a rod-driven loco are quartered 90 degrees ahead of the right.
                    float angle = spin + (model.rods() && side < 0 ? 90 : 0);
                    // Wheels sit at plus or minus wheelX across the car and spin about x through
                    // the pitch argument.
                    part(model.rods() ? FleetModels.DRIVE_WHEEL : FleetModels.WHEEL, pose, buffer, light, near,
                            side * model.wheelX(), 0, 0, angle, 0, 0);
                    if (model.rods()) {
                        // The crank pin follows the wheel's own angle, including the 90-degree
                        // quarter on the left, and sits 0.15 outside the wheel.
                        float[] crank = AnimationMath.crank(angle);
                        part(FleetModels.PIN, pose, buffer, light, near, side * (model.wheelX() + 0.15), crank[0],
                                crank[1], 0, 0, 0);
                    }
                }
            } finally {
                pose.m_85849_();
            }
        }
        if (model.rods()) {
            for (int side : new int[]{-1, 1}) {
                // The rods are drawn in car space after the axle loop rather than per axle. They
                // use the same quartered angle as each side's pins, so they ride with the pins.
                float[] crank = AnimationMath.crank(spin + (side < 0 ? 90 : 0));
                // span is the midpoint between the first and last axle, matching the rod mesh
                // built between those two axles in the static block. The 0.155 offset puts the rod
                // just outside the pins at 0.15.
                float span = (axles[0] + axles[axles.length - 1]) / 2F;
                part(RODS.get(kind), pose, buffer, light, near, side * (model.wheelX() + 0.155D), FleetModels.WHEEL_Y + crank[0],
                        span + crank[1], 0, 0, 0);
            }
        }
    }

    private void military(T entity, ClientVisuals.State live, long now, float partial, PoseStack pose,
                          MultiBufferSource buffer, int light, int near) {
        // Synced yaw wins; otherwise the entity's interpolated turret yaw is used, and 0 for any
        // other class.
        float aim = live != null ? live.yaw(now)
                : entity instanceof MilitaryCarEntity m ? m.getTurretYaw(partial) : 0.0F;
        pose.m_85836_();
        try {
            // The turret is raised 1.18 and yawed, and the barrel is then placed in that turned
            // frame.
            pose.m_252880_(0.0F, 1.18F, 0.0F);
            pose.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(aim)));
            draw(FleetModels.TURRET, pose, buffer, light, near);
            // The first passenger's pitch is negated, since looking up is a negative pitch in
            // Minecraft, and then clamped to -18 to 32 degrees. With no passenger, the barrel
            // rests level.
            float elevation = entity.m_20197_().isEmpty() ? 0.0F
                    : Math.max(-18.0F, Math.min(32.0F, -entity.m_20197_().get(0).m_146909_()));
            // Recoil comes only from the synced state.
            float kick = live == null ? 0.0F : live.recoil(now);
            // Recoil is subtracted from z, which pulls the barrel back toward the turret.
            part(FleetModels.BARREL, pose, buffer, light, near, 0, 0.55, 0.15 - kick, elevation, 0, 0);
        } finally {
            pose.m_85849_();
        }
    }

    private void crane(T entity, ClientVisuals.State live, long now, float partial, PoseStack pose,
                       MultiBufferSource buffer, int light, int near) {
        // Boom bearing and lift fraction follow the same synced-first rule as the turret.
        float bearing = live != null ? live.yaw(now)
                : entity instanceof HeavyCraneCarEntity c ? c.getBoomYaw(partial) : 0;
        float lifted = live != null ? live.lift(now)
                : entity instanceof HeavyCraneCarEntity c ? c.getLiftFraction() : 0;
        // The cradle is turned about its centre, at the height it is held at.
        pose.m_85836_();
        try {
            // This offset must match the pivot that loadRigging rebuilds in world space, or the
            // rig would not meet the boom.
            pose.m_252880_(0.0F, 0.78F, -0.08F);
            pose.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(bearing)));
            draw(FleetModels.CRANE_HEAD, pose, buffer, light, near);
            part(FleetModels.BOOM, pose, buffer, light, near, 0, FleetModels.CRANE_PIVOT, 0, 0, 0, 0);
            // The drum turns 720 degrees over the full lift, which is two turns from 0 to 1.
            part(FleetModels.DRUM, pose, buffer, light, near, FleetModels.CRANE_DRUM_X, FleetModels.CRANE_DRUM_Y, FleetModels.CRANE_DRUM_Z, lifted * 720, 0, 0);

            // With a load attached, rig it; otherwise hang the hook under the tip.
            ClientLevel level = Minecraft.m_91087_().f_91073_;
            // Rigging only runs when the synced load id resolves to another train car in the
            // client level, so a crane never rigs itself.
            if (live != null && live.value.loadId() > 0 && level != null
                    && level.m_6815_(live.value.loadId()) instanceof AbstractTrainCarEntity load
                    && load != entity) {
                // loadRigging draws its own cable and hook, so this return skips the free-hanging
                // hook. The finally still pops the cradle pose.
                loadRigging(entity, load, bearing, partial, pose, buffer, light, near);
                return;
            }
            // With lift clamped to 0 to 1, the cable hangs 2.2 long at lift 0 and 1.15 at lift 1.
            double span = 1.15 + (1.0F - Math.max(0.0F, Math.min(1.0F, lifted))) * 1.05;
            pose.m_85836_();
            try {
                pose.m_252880_(0.0F, FleetModels.CRANE_TIP, -2.97F);
                // The cable mesh is stretched along y by span, and the hook is then set that same
                // distance below the tip.
                pose.m_85841_(1.0F, (float) span, 1.0F);
                draw(FleetModels.CABLE, pose, buffer, light, near);
            } finally {
                pose.m_85849_();
            }
            part(FleetModels.HOOK, pose, buffer, light, near, 0, FleetModels.CRANE_TIP - span, -2.97, 0, 0, 0);
        } finally {
            pose.m_85849_();
        }
    }

    /**
     * Picks the HEIGHTS entry for a hoisted car. Any car that matches none of the checks,
     * including a crane, is treated as IRON_CARGO.
     */
    private static FleetModels.Kind loadKind(AbstractTrainCarEntity car) {
        // Order matters: the first match wins.
        if (car instanceof ExpressLocomotiveEntity) return FleetModels.Kind.EXPRESS;
        if (car instanceof ElectricLocomotiveEntity) return FleetModels.Kind.ELECTRIC;
        if (car instanceof HopperCarEntity) return FleetModels.Kind.HOPPER;
        if (car instanceof HeavyLocomotiveEntity) return FleetModels.Kind.HEAVY;
        if (car instanceof IronLocomotiveEntity) return FleetModels.Kind.IRON;
        if (car instanceof WoodenPassengerCarEntity) return FleetModels.Kind.PASSENGER;
        if (car instanceof WoodenCargoCarEntity) return FleetModels.Kind.WOOD_CARGO;
        if (car instanceof TankerCarEntity) return FleetModels.Kind.TANKER;
        if (car instanceof AnimalCarEntity) return FleetModels.Kind.ANIMALS;
        if (car instanceof TunnelBorerEntity) return FleetModels.Kind.BORER;
        if (car instanceof TrackLayerEntity) return FleetModels.Kind.LAYER;
        if (car instanceof MilitaryCarEntity) return FleetModels.Kind.MILITARY;
        return FleetModels.Kind.IRON_CARGO;
    }

    /**
     * Maps a point given in a car's own frame to world space, then into the crane's turned cradle
     * frame. It subtracts the cradle pivot and applies steer, which loadRigging passes as the
     * inverse of the crane rotation times the bearing. The result is in the pose that crane is
     * holding.
     */
    private static Vector3f localPoint(TrainFrame frame, float x, float y, float z, Vector3f cradle, Quaternionf steer) {
        Vector3f point = frame.rotation().transform(new Vector3f(x, y, z));
        Vec3 origin = frame.origin();
        point.add((float) origin.f_82479_, (float) origin.f_82480_, (float) origin.f_82481_);
        return point.sub(cradle).rotate(steer);
    }

    /**
     * Everything that runs from the boom tip into the load: the chain, the hook, the four
     * legs and the bars between their tops.
     */
    private static void loadRigging(AbstractTrainCarEntity crane, AbstractTrainCarEntity load, float bearing,
                                    float partial, PoseStack pose, MultiBufferSource buffer, int light, int near) {
        // Both frames use the same partial tick, so the rig stays attached while both cars move.
        TrainFrame car = crane.getTrainFrame(partial);
        TrainFrame lift = load.getTrainFrame(partial);
        Vec3 origin = car.origin();
        Quaternionf rotation = car.rotation();

        // The crane's pivot in world space, and the rotation back into the turned cradle's frame.
        Vector3f pivot = rotation.transform(new Vector3f(0.0F, 0.78F, -0.08F))
                .add((float) origin.f_82479_, (float) origin.f_82480_, (float) origin.f_82481_);
        // JOML's rotateY post-multiplies, so this is the crane rotation followed by the bearing
        // turn, the same order crane applies to the pose; inverting it undoes both.
        Quaternionf swing = new Quaternionf(rotation).rotateY((float) Math.toRadians(bearing)).invert();
        // The load's body height, read from its kind's mesh, sets how far above the load the hook
        // and leg tops sit.
        float stand = HEIGHTS.get(loadKind(load));

        // The hook rides 0.43 above the load's top, at its centre. The cable runs down to it from
        // the boom tip, which is given in cradle space.
        Vector3f head = localPoint(lift, 0.0F, stand + 0.43F, 0.0F, pivot, swing);
        segment(FleetModels.CABLE, new Vector3f(0.0F, FleetModels.CRANE_TIP, -2.97F), head, pose, buffer, light, near);
        part(FleetModels.HOOK, pose, buffer, light, near, head.x, head.y, head.z, 0, 0, 0);

        Vector3f[][] legs = new Vector3f[2][2];
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 2; j++) {
                int side = i == 0 ? -1 : 1;
                int along = j == 0 ? -1 : 1;
                // Leg tops sit 0.12 above the load's top at x plus or minus 0.91 and z plus or
                // minus 1.05. The shackles sit lower at y 0.36 and slightly inward at x 0.74.
                Vector3f upper = localPoint(lift, side * 0.91F, stand + 0.12F, along * 1.05F, pivot, swing);
                Vector3f shackle = localPoint(lift, side * 0.74F, 0.36F, along * 1.05F, pivot, swing);
                // legs is indexed by side, then by end, and the bar loop below relies on that
                // order.
                legs[i][j] = upper;
                segment(FleetModels.CABLE, head, upper, pose, buffer, light, near);
                segment(FleetModels.CABLE, upper, shackle, pose, buffer, light, near);
            }
        }

        // Bars join the four upper leg points into a frame.
        for (int end = 0; end < 2; end++) {
            // For each index, one bar joins the two ends along one side and the other joins the
            // two sides at one end, giving the four edges of the rectangle.
            segment(FleetModels.RIG_BAR, legs[end][0], legs[end][1], pose, buffer, light, near);
            segment(FleetModels.RIG_BAR, legs[0][end], legs[1][end], pose, buffer, light, near);
        }
    }

    private static void segment(Mesh mesh, Vector3f from, Vector3f to, PoseStack pose,
                                MultiBufferSource buffer, int light, int near) {
        Vector3f direction = new Vector3f(to).sub(from);
        float length = direction.length();
        // Zero-length segments are skipped, since there is no direction to align the mesh to.
        if (length < 1.0e-4F) {
            return;
        }
        pose.m_85836_();
        try {
            // The mesh is placed at from, turned by RiggingMath.downTo toward the direction and
            // stretched along y by the length, so it spans from one point to the other.
            pose.m_252880_(from.x, from.y, from.z);
            pose.m_252781_(RiggingMath.downTo(direction));
            pose.m_85841_(1.0F, length, 1.0F);
            draw(mesh, pose, buffer, light, near);
        } finally {
            pose.m_85849_();
        }
    }

    /**
     * Draws a mesh at an offset, turned by yaw, then pitch, then spin, all in degrees.
     */
    public static void part(Mesh mesh, PoseStack pose, MultiBufferSource buffer, int light, int near,
                            double x, double y, double z, double pitch, double yaw, double spin) {
        pose.m_85836_();
        try {
            // The pushed pose keeps the offset and turns confined to this one mesh.
            pose.m_85837_(x, y, z);
            // yaw, pitch, spin.
            pose.m_252781_(new Quaternionf()
                    .rotationY((float) Math.toRadians(yaw))
                    .rotateX((float) Math.toRadians(pitch))
                    .rotateZ((float) Math.toRadians(spin)));
            draw(mesh, pose, buffer, light, near);
        } finally {
            pose.m_85849_();
        }
    }

    /** Draws a mesh on the block atlas, skipping batches above the given detail level. */
    public static void draw(Mesh mesh, PoseStack pose, MultiBufferSource buffer, int light, int near) {
        // The current pose and the consumer are fetched once per call, and every vertex is
        // transformed by that pose's matrices.
        PoseStack.Pose last = pose.m_85850_();
        Function<ResourceLocation, TextureAtlasSprite> atlas = Minecraft.m_91087_().m_91258_(TEXTURE);
        VertexConsumer out = buffer.m_6299_(TYPE);
        for (Mesh.Batch batch : mesh.batches) {
            // near is only ever 0 or 1. Detail-0 batches always draw, detail-1 batches draw only
            // within the near range, and higher levels never draw.
            if (batch.detail() > near) {
                continue;
            }
            Mesh.Material material = batch.material();
            TextureAtlasSprite sprite = atlas.apply(SPRITES.get(material));
            // The sprite's u and v spans are read so that mesh uvs from 0 to 1 map onto its region
            // of the atlas.
            float u0 = sprite.m_118409_();
            float v0 = sprite.m_118411_();
            float du = sprite.m_118410_() - u0;
            float dv = sprite.m_118412_() - v0;
            float[] data = batch.vertices();
            // Lamps are drawn at full brightness.
            int shown = material == Mesh.Material.LAMP || material == Mesh.Material.RED_LAMP ? 0xF000F0 : light;
            // The stride of 8 matches the layout the static block reads: position, then normal,
            // then uv.
            for (int v = 0; v < data.length; v += 8) {
                // 0xF000F0 packs the maximum block and sky light. The uv inset maps mesh u 0 to u0
                // plus 0.0001 du, and mesh u 1 to u0 plus 0.9999 du.
                out.m_252986_(last.m_252922_(), data[v], data[v + 1], data[v + 2])
                        .m_85950_(material.r, material.g, material.b, 1.0F)
                        // Inset slightly off the sprite's edge so sampling never bleeds into the neighbouring sprite.
                        .m_7421_(u0 + du * (0.0001F + 0.9998F * data[v + 6]),
                                v0 + dv * (0.0001F + 0.9998F * data[v + 7]))
                        .m_86008_(OverlayTexture.f_118083_)
                        .m_85969_(shown)
                        .m_252939_(last.m_252943_(), data[v + 3], data[v + 4], data[v + 5])
                        .m_5752_();
            }
        }
    }
}
