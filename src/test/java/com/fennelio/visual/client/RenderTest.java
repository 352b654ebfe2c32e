/*
 * Checks the mod's client renderers by drawing cars into a recording buffer source and comparing
 * vertex counts, positions and light values. The car helper builds each car from its registered
 * entity type and edits its saved tag before loading it back. The draw helper renders one frame
 * and asserts that the pose stack is back to its single base entry. The instance initializer runs
 * for each test, since JUnit builds a new instance per test. It loads the mod and gives the shared
 * Minecraft instance this test's level.
 */
package com.fennelio.visual.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fennelio.TestWorld;
import com.fennelio.client.render.TrainRenderer;
import com.fennelio.entity.AbstractTrainCarEntity;
import com.fennelio.visual.Mesh;
import com.fennelio.visual.VisualSnapshot;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class RenderTest {
    private final EntityRenderDispatcher dispatcher = new EntityRenderDispatcher();
    private final EntityRendererProvider.Context context = new EntityRendererProvider.Context(dispatcher, new BlockRenderDispatcher());
    private final ClientLevel level = new ClientLevel();

    {
        // Loads the mod so its renderers are bound before any lookup, then points
        // Minecraft.m_91087_().f_91073_ at this test's level.
        ModLoader.load();
        Minecraft.m_91087_().f_91073_ = level;
    }

    @SuppressWarnings("unchecked")
    private AbstractTrainCarEntity car(String id, int fuelOrAmount) {
        EntityType<AbstractTrainCarEntity> type = (EntityType<AbstractTrainCarEntity>) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("fennelio", id));
        AbstractTrainCarEntity car = type.m_20615_(level);
        // The same number is written as Fuel and as FenneLioTankAmount, so one argument sets a
        // locomotive's fuel or a tanker's level. A new random UUID replaces the saved one.
        CompoundTag tag = car.save(new CompoundTag());
        tag.m_128405_("Fuel", fuelOrAmount);
        tag.m_128405_("FenneLioTankAmount", fuelOrAmount);
        tag.m_128405_("FenneLioTankFluid", 1);
        tag.m_128362_("UUID", java.util.UUID.randomUUID());
        car.load(tag);
        level.m_7967_(car);
        return car;
    }

    @SuppressWarnings("unchecked")
    private static List<MultiBufferSource.Recorder.Vertex> draw(EntityRenderer<?> renderer, AbstractTrainCarEntity car) {
        MultiBufferSource.Recorder buffers = new MultiBufferSource.Recorder();
        PoseStack pose = new PoseStack();
        ((EntityRenderer<AbstractTrainCarEntity>) renderer).m_7392_(car, car.m_146908_(), 1.0F, pose, buffers, 0x00F0);
        // A push the renderer leaves unpopped would leave depth 2 here.
        assertEquals(1, pose.depth(), "the pose stack is left balanced");
        return buffers.vertices;
    }

    /**
     * EntityRenderers.create builds a new renderer on every call, so no renderer is shared between
     * draws.
     */
    private EntityRenderer<?> renderer(AbstractTrainCarEntity car) { return EntityRenderers.create(car.getType(), context); }

    private static List<Vector3f> positions(List<MultiBufferSource.Recorder.Vertex> vertices) { return vertices.stream().map(v -> v.position()).toList(); }

    @Test
    void clientSetupGivesEveryTypeARendererThatDrawsItsCar() {
        for (String id : TestWorld.CARS) {
            AbstractTrainCarEntity car = car(id, 0);
            EntityRenderer<?> renderer = renderer(car);
            // These four types must use TrainRenderer, and any other id in TestWorld.CARS must use
            // NativeRailRenderer.
            if (List.of("iron_locomotive", "wooden_passenger_car", "wooden_cargo_car", "iron_cargo_car").contains(id)) {
                assertInstanceOf(TrainRenderer.class, renderer, id);
            } else {
                assertInstanceOf(NativeRailRenderer.class, renderer, id);
            }
            // More than 100 recorded vertices are required, so a renderer that draws little or
            // nothing fails.
            assertTrue(draw(renderer, car).size() > 100, id);
        }
        AbstractTrainCarEntity unlit = car("iron_locomotive", 0), lit = car("iron_locomotive", 100);
        // Fuel 100 must give some vertex the light 0xF000F0, unlike the 0x00F0 passed in; an empty
        // locomotive gives none.
        assertTrue(draw(renderer(lit), lit).stream().anyMatch(v -> v.light() == 0xF000F0));
        assertFalse(draw(renderer(unlit), unlit).stream().anyMatch(v -> v.light() == 0xF000F0));
        AbstractTrainCarEntity dark = car("express_locomotive", 0), bright = car("express_locomotive", 100);
        assertTrue(draw(renderer(bright), bright).size() > draw(renderer(dark), dark).size(), "the lens shows when lit");
        AbstractTrainCarEntity empty = car("tanker_car", 0), full = car("tanker_car", 32_000);
        assertNotEquals(positions(draw(renderer(empty), empty)), positions(draw(renderer(full), full)), "the tank needle moves");
        for (String id : List.of("wooden_passenger_car", "tunnel_borer")) {
            AbstractTrainCarEntity resting = car(id, 0), rolling = car(id, 0);
            // Three ticks at 0.3 per tick; resting never moves, so any difference in drawn
            // positions comes from the motion.
            for (int i = 0; i < 3; i++) {
                rolling.m_20256_(new Vec3(0.3, 0, 0));
                level.tick();
            }
            assertNotEquals(positions(draw(renderer(resting), resting)), positions(draw(renderer(rolling), rolling)), id + " wheels turn");
        }
        AbstractTrainCarEntity ahead = car("military_car", 0), aside = car("military_car", 0);
        // Only aside gets a snapshot, with 90 in the slot after its UUID; ahead has none, and
        // their drawn positions must differ.
        ClientVisuals.accept(new VisualSnapshot(aside.m_19879_(), aside.m_20148_(), 90, 0, 0, 0, 0, 0, 0));
        assertNotEquals(positions(draw(renderer(ahead), ahead)), positions(draw(renderer(aside), aside)), "the turret turns");
    }

    @Test
    void fineDetailIsDrawnOnlyNearTheCamera() {
        AbstractTrainCarEntity car = car("heavy_locomotive", 0);
        int near = draw(renderer(car), car).size();
        // The same car with the camera 40 blocks away along x must draw fewer vertices.
        dispatcher.setCamera(new Vec3(40, 0, 0));
        int far = draw(renderer(car), car).size();
        dispatcher.setCamera(Vec3.f_82478_);
        assertTrue(far < near, far + " < " + near);
    }

    @Test
    void craneAndTurntableStayDrawnWhileOnlyTheirReachIsInView() {
        // A one-block view box centred at x 5; the crane and turntable must still count as visible
        // there, and the military car must not.
        Frustum beside = new Frustum(new AABB(4.5, 0, -0.5, 5.5, 1, 0.5));
        for (String id : List.of("heavy_crane_car", "turntable", "military_car")) {
            AbstractTrainCarEntity car = car(id, 0);
            @SuppressWarnings("unchecked") EntityRenderer<AbstractTrainCarEntity> renderer = (EntityRenderer<AbstractTrainCarEntity>) renderer(car);
            assertEquals(!id.equals("military_car"), renderer.m_5523_(car, beside, 0, 0, 0), id);
        }
        AbstractTrainCarEntity far = car("heavy_crane_car", 0);
        // The car and the box both move by 1000, which checks the test away from the origin; 1000,
        // 0, 8 are the camera coordinates passed in.
        far.m_7678_(1000, 0, 0, 0, 0);
        @SuppressWarnings("unchecked") EntityRenderer<AbstractTrainCarEntity> renderer = (EntityRenderer<AbstractTrainCarEntity>) renderer(far);
        assertTrue(renderer.m_5523_(far, new Frustum(new AABB(1004.5, 0, -0.5, 1005.5, 1, 0.5)), 1000, 0, 8), "far from the origin");
    }

    @Test
    void aConeWithItsTipBelowKeepsItsSides() {
        Mesh cone = new Mesh.Builder().frustum(Mesh.Material.IRON, 1, 0, 0, 0, 0, 1, 2, 8).build();
        assertEquals(16, cone.quads(0));
    }

    @Test
    void craneRigsTheLoadItCarries() {
        AbstractTrainCarEntity crane = car("heavy_crane_car", 0);
        AbstractTrainCarEntity load = car("wooden_cargo_car", 0);
        // The load sits at (2, 1.6, 0). The crane's snapshot passes load.m_19879_() as its last
        // field, and the rigged draw must add vertices.
        load.m_7678_(2, 1.6, 0, 0, 0);
        int free = draw(renderer(crane), crane).size();
        ClientVisuals.accept(new VisualSnapshot(crane.m_19879_(), crane.m_20148_(), 0, 1, 8, 0, 0, 0, load.m_19879_()));
        int rigged = draw(renderer(crane), crane).size();
        assertTrue(rigged > free, rigged + " > " + free);
    }
}
