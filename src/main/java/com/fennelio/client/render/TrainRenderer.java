/*
 * Draws every train car from scaled block models instead of a model file. render pushes the pose,
 * moves it to the car's TrainFrame origin and rotation, adds a damage wobble and then calls the
 * builder chosen by the TrainVisualStyle given at construction. Each builder stacks parts through
 * box, which places and scales one unit block model, and uses chassis and wheels for parts that
 * all cars share. Every push is matched by a pop, so the pose is unchanged after each box, each
 * wheel and the whole render call.
 */
package com.fennelio.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.fennelio.entity.AbstractTrainCarEntity;
import com.fennelio.entity.IronLocomotiveEntity;
import com.fennelio.entity.TrainFrame;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RedstoneLampBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class TrainRenderer<T extends AbstractTrainCarEntity> extends EntityRenderer<T> {
    /**
     * Block states used as materials. Each is the default state of a block, except LAMP, whose
     * boolean property is set to true.
     */
    private static final BlockState IRON = Blocks.f_50075_.m_49966_();
    private static final BlockState WOOD = Blocks.f_50741_.m_49966_();
    private static final BlockState OAK = Blocks.f_50705_.m_49966_();
    private static final BlockState DARK = Blocks.f_50734_.m_49966_();
    private static final BlockState WHEEL = Blocks.f_152559_.m_49966_();
    private static final BlockState ROOF = Blocks.f_50470_.m_49966_();
    private static final BlockState GLASS = Blocks.f_50058_.m_49966_();
    private static final BlockState LAMP = Blocks.f_50261_.m_49966_()
            .m_61124_(RedstoneLampBlock.f_55654_, true);
    /**
     * Obtained from the renderer context; box uses it to draw each block model.
     */
    private final BlockRenderDispatcher blocks;
    private final TrainVisualStyle style;

    public TrainRenderer(EntityRendererProvider.Context context, TrainVisualStyle style) {
        super(context);
        this.blocks = context.m_234597_();
        this.style = style;
        this.f_114477_ = 1.2F;
    }

    @Override
    public void m_7392_(T train, float yaw, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int packedLight) {
        super.m_7392_(train, yaw, partialTick, pose, buffers, packedLight);
        // Everything up to the matching pop at the end of this method is local to this car: the
        // rail transform and every part offset.
        pose.m_85836_();
        applyRailTransform(train, yaw, partialTick, pose);
        switch (style) {
            case IRON_LOCOMOTIVE -> renderLocomotive(train, pose, buffers, packedLight, partialTick);
            case WOODEN_PASSENGER -> renderPassengerCar(train, pose, buffers, packedLight, partialTick);
            case WOODEN_CARGO -> renderWoodenCargo(train, pose, buffers, packedLight, partialTick);
            case IRON_CARGO -> renderIronCargo(train, pose, buffers, packedLight, partialTick);
        }
        pose.m_85849_();
    }

    /**
     * The pose starts at the entity's position, interpolated between its previous and current
     * coordinates by partialTick. Translating by frame origin minus that position therefore moves
     * the drawing to the frame origin; for example, an origin 0.5 ahead in z shifts the whole
     * model 0.5 along z. The frame rotation is then applied about that point.
     */
    private void applyRailTransform(T train, float yaw, float partialTick, PoseStack pose) {
        double x = Mth.m_14139_(partialTick, train.f_19790_, train.m_20185_());
        double y = Mth.m_14139_(partialTick, train.f_19791_, train.m_20186_());
        double z = Mth.m_14139_(partialTick, train.f_19792_, train.m_20189_());
        TrainFrame frame = train.getTrainFrame(partialTick);
        pose.m_85837_(frame.origin().f_82479_ - x, frame.origin().f_82480_ - y, frame.origin().f_82481_ - z);
        pose.m_252781_(frame.rotation());

        // The wobble applies only while the first counter, minus partialTick, is still positive.
        // The second value is clamped at zero so that a nearly spent value cannot flip the sign of
        // the rotation.
        float hurtTime = train.m_38176_() - partialTick;
        float damage = Math.max(0.0F, train.m_38169_() - partialTick);
        if (hurtTime > 0.0F) {
            pose.m_252781_(Axis.f_252529_.m_252977_(Mth.m_14031_(hurtTime) * hurtTime * damage / 10.0F * train.m_38177_()));
        }
    }

    /**
     * Coordinates are part centers followed by sizes, in blocks. x is 0 on the centerline, and the
     * front is at negative z, where the lamp sits at z -1.78 and the buffer at z -2.02.
     */
    private void renderLocomotive(T train, PoseStack pose, MultiBufferSource buffers,
                                  int light, float partialTick) {
        chassis(pose, buffers, light, IRON, 3.45F);
        box(IRON, pose, buffers, light, 0.0F, 0.72F, -0.72F, 1.02F, 0.86F, 1.75F);
        box(DARK, pose, buffers, light, 0.0F, 0.78F, -1.62F, 0.94F, 0.64F, 0.2F);
        box(IRON, pose, buffers, light, 0.0F, 0.48F, -1.52F, 1.15F, 0.32F, 0.42F);
        // Mirrors the cab side parts at x -0.55 and 0.55, with two upright posts per side at z
        // 0.43 and 1.43.
        for (float xSide : new float[]{-0.55F, 0.55F}) {
            for (float z : new float[]{0.43F, 1.43F}) box(WOOD, pose, buffers, light, xSide, 1.4F, z, 0.13F, 2.1F, 0.13F);
            box(WOOD, pose, buffers, light, xSide, 0.64F, 0.93F, 0.12F, 0.58F, 1.08F);
            box(GLASS, pose, buffers, light, xSide, 1.65F, 0.93F, 0.035F, 1.04F, 0.86F);
            box(WOOD, pose, buffers, light, xSide, 2.33F, 0.93F, 0.14F, 0.22F, 1.1F);
        }
        box(WOOD, pose, buffers, light, 0.0F, 0.74F, 0.43F, 1.08F, 0.76F, 0.12F);
        box(GLASS, pose, buffers, light, 0.0F, 1.69F, 0.43F, 0.9F, 1.05F, 0.035F);
        box(WOOD, pose, buffers, light, 0.0F, 2.33F, 0.43F, 1.1F, 0.22F, 0.14F);
        box(OAK, pose, buffers, light, 0.0F, 0.68F, 1.12F, 0.75F, 0.18F, 0.44F);
        box(ROOF, pose, buffers, light, 0.0F, 2.5F, 0.92F, 1.42F, 0.16F, 1.32F);

        box(DARK, pose, buffers, light, 0.0F, 1.35F, -1.12F, 0.32F, 0.98F, 0.32F);
        box(DARK, pose, buffers, light, 0.0F, 1.86F, -1.12F, 0.5F, 0.16F, 0.5F);
        box(DARK, pose, buffers, light, 0.0F, 1.25F, -0.25F, 0.42F, 0.4F, 0.42F);
        // The lamp is lit only for an IronLocomotiveEntity reporting a lit headlight. In that case
        // it uses the lamp block's lit state and maximum packed light; otherwise it uses the unlit
        // state and the world light.
        boolean lit = train instanceof IronLocomotiveEntity locomotive && locomotive.hasLitHeadlight();
        int lampLight = lit ? 0xF000F0 : light;
        box(LAMP.m_61124_(RedstoneLampBlock.f_55654_, lit), pose, buffers,
                lampLight, 0.0F, 0.95F, -1.78F, 0.36F, 0.36F, 0.22F);
        box(DARK, pose, buffers, light, 0.0F, 0.12F, -2.02F, 0.34F, 0.18F, 0.6F);
        box(DARK, pose, buffers, light, 0.0F, 0.12F, 1.98F, 0.34F, 0.18F, 0.6F);
        // Three axles, at z -1.12, -0.15 and 0.96.
        wheels(train, pose, buffers, light, partialTick, new float[]{-1.12F, -0.15F, 0.96F});
    }

    /**
     * Four pairs of posts at z ±0.48 and ±1.48 carry the roof. The car has two benches and a
     * buffer at each end.
     */
    private void renderPassengerCar(T train, PoseStack pose, MultiBufferSource buffers,
                                    int light, float partialTick) {
        chassis(pose, buffers, light, WOOD, 3.55F);
        box(WOOD, pose, buffers, light, 0.0F, 0.35F, 0.0F, 1.34F, 0.22F, 3.25F);
        box(ROOF, pose, buffers, light, 0.0F, 2.4F, 0.0F, 1.52F, 0.16F, 3.48F);
        for (float z : new float[]{-1.48F, -0.48F, 0.48F, 1.48F}) {
            box(WOOD, pose, buffers, light, -0.62F, 1.37F, z, 0.14F, 2.0F, 0.14F);
            box(WOOD, pose, buffers, light, 0.62F, 1.37F, z, 0.14F, 2.0F, 0.14F);
        }
        box(WOOD, pose, buffers, light, -0.64F, 0.68F, 0.0F, 0.12F, 0.54F, 3.18F);
        box(WOOD, pose, buffers, light, 0.64F, 0.68F, 0.0F, 0.12F, 0.54F, 3.18F);
        box(WOOD, pose, buffers, light, 0.0F, 0.74F, -1.57F, 1.3F, 0.76F, 0.13F);
        box(WOOD, pose, buffers, light, 0.0F, 0.74F, 1.57F, 1.3F, 0.76F, 0.13F);
        box(OAK, pose, buffers, light, 0.0F, 0.65F, -0.7F, 1.02F, 0.16F, 0.42F);
        box(OAK, pose, buffers, light, 0.0F, 0.65F, 0.7F, 1.02F, 0.16F, 0.42F);
        // Both interior lamps are always drawn lit at maximum light, whatever the car's state.
        box(LAMP, pose, buffers, 0xF000F0, 0.0F, 2.17F, -0.86F, 0.2F, 0.2F, 0.2F);
        box(LAMP, pose, buffers, 0xF000F0, 0.0F, 2.17F, 0.86F, 0.2F, 0.2F, 0.2F);
        box(DARK, pose, buffers, light, 0.0F, 0.12F, -2.02F, 0.34F, 0.18F, 0.6F);
        box(DARK, pose, buffers, light, 0.0F, 0.12F, 2.02F, 0.34F, 0.18F, 0.6F);
        wheels(train, pose, buffers, light, partialTick, new float[]{-1.16F, 1.16F});
    }

    /**
     * An open wagon: four walls 0.75 high stand on the deck around the load.
     */
    private void renderWoodenCargo(T train, PoseStack pose, MultiBufferSource buffers,
                                   int light, float partialTick) {
        chassis(pose, buffers, light, WOOD, 3.35F);
        box(WOOD, pose, buffers, light, 0.0F, 0.38F, 0.0F, 1.34F, 0.22F, 3.08F);
        box(WOOD, pose, buffers, light, -0.64F, 0.78F, 0.0F, 0.14F, 0.75F, 3.02F);
        box(WOOD, pose, buffers, light, 0.64F, 0.78F, 0.0F, 0.14F, 0.75F, 3.02F);
        box(WOOD, pose, buffers, light, 0.0F, 0.78F, -1.47F, 1.2F, 0.75F, 0.14F);
        box(WOOD, pose, buffers, light, 0.0F, 0.78F, 1.47F, 1.2F, 0.75F, 0.14F);
        // Two offset crates with small iron fittings as the load.
        box(OAK, pose, buffers, light, -0.25F, 0.82F, -0.65F, 0.72F, 0.72F, 0.88F);
        box(OAK, pose, buffers, light, 0.28F, 0.70F, 0.55F, 0.66F, 0.54F, 0.72F);
        // Each fitting straddles its crate's front face. The first crate spans z -1.09 to 0.21 and
        // its fitting spans -1.125 to -1.075. The second crate's face is at z 0.19 and its fitting
        // spans 0.155 to 0.205.
        box(IRON, pose, buffers, light, -0.25F, 0.82F, -1.10F, 0.13F, 0.18F, 0.05F);
        box(IRON, pose, buffers, light, 0.28F, 0.70F, 0.18F, 0.12F, 0.16F, 0.05F);
        box(DARK, pose, buffers, light, 0.0F, 0.12F, -1.9F, 0.34F, 0.18F, 0.5F);
        box(DARK, pose, buffers, light, 0.0F, 0.12F, 1.9F, 0.34F, 0.18F, 0.5F);
        wheels(train, pose, buffers, light, partialTick, new float[]{-1.08F, 1.08F});
    }

    /**
     * An enclosed iron body 1.48 high, centered at y 1.0, spans y 0.26 to 1.74. The roof spans y
     * 1.69 to 1.85, so it overlaps the body's top.
     */
    private void renderIronCargo(T train, PoseStack pose, MultiBufferSource buffers,
                                 int light, float partialTick) {
        chassis(pose, buffers, light, IRON, 3.45F);
        box(IRON, pose, buffers, light, 0.0F, 1.0F, 0.0F, 1.3F, 1.48F, 3.08F);
        box(ROOF, pose, buffers, light, 0.0F, 1.77F, 0.0F, 1.48F, 0.16F, 3.30F);
        for (float z : new float[]{-1.5F, -0.76F, 0.0F, 0.76F, 1.5F}) {
            // The body wall is at x 0.65. Ribs 0.045 thick centered at x ±0.666 span 0.6435 to
            // 0.6885, so each stands 0.0385 proud of the wall.
            box(DARK, pose, buffers, light, -0.666F, 1.0F, z, 0.045F, 1.48F, 0.09F);
            box(DARK, pose, buffers, light, 0.666F, 1.0F, z, 0.045F, 1.48F, 0.09F);
        }
        box(DARK, pose, buffers, light, 0.0F, 1.0F, 1.565F, 0.08F, 1.25F, 0.045F);
        box(DARK, pose, buffers, light, 0.0F, 1.0F, -1.565F, 0.08F, 1.25F, 0.045F);
        box(DARK, pose, buffers, light, 0.0F, 0.12F, -1.98F, 0.34F, 0.18F, 0.55F);
        box(DARK, pose, buffers, light, 0.0F, 0.12F, 1.98F, 0.34F, 0.18F, 0.55F);
        wheels(train, pose, buffers, light, partialTick, new float[]{-1.13F, 1.13F});
    }

    /**
     * A dark frame spans y 0.01 to 0.23, with the deck above it from y 0.21 to 0.41. The deck is
     * 0.16 narrower and 0.12 shorter than the frame, so the frame edge shows; for length 3.45 the
     * deck is 3.33 long.
     */
    private void chassis(PoseStack pose, MultiBufferSource buffers, int light,
                         BlockState deck, float length) {
        box(DARK, pose, buffers, light, 0.0F, 0.12F, 0.0F, 1.46F, 0.22F, length);
        box(deck, pose, buffers, light, 0.0F, 0.31F, 0.0F, 1.30F, 0.20F, length - 0.12F);
    }

    /**
     * One angle is read once for the whole car, so all wheels turn together. Each z position gets
     * a wheel at x -0.78 and at x 0.78, joined by a dark bar 1.52 wide.
     */
    private void wheels(T train, PoseStack pose, MultiBufferSource buffers, int light,
                        float partialTick, float[] zPositions) {
        float angle = train.getWheelRotation(partialTick);
        for (float z : zPositions) {
            wheel(pose, buffers, light, -0.78F, 0.12F, z, angle);
            wheel(pose, buffers, light, 0.78F, 0.12F, z, angle);
            box(DARK, pose, buffers, light, 0.0F, 0.12F, z, 1.52F, 0.13F, 0.13F);
        }
    }

    /**
     * The pose is moved to the wheel hub before rotating, so the boxes, which are centered at 0,
     * spin about the hub rather than about the car origin.
     */
    private void wheel(PoseStack pose, MultiBufferSource buffers, int light,
                       float x, float y, float z, float angle) {
        pose.m_85836_();
        pose.m_252880_(x, y, z);
        pose.m_252781_(Axis.f_252529_.m_252977_(angle));
        box(WHEEL, pose, buffers, light, 0.0F, 0.0F, 0.0F, 0.18F, 0.62F, 0.62F);
        // The sign of x puts the crossbars on the outer face of the wheel. The wheel half-width is
        // 0.09, and a bar 0.05 thick at ±0.105 spans 0.08 to 0.13, so it sticks out 0.04 beyond
        // the wheel.
        box(IRON, pose, buffers, light, x < 0.0F ? -0.105F : 0.105F,
                0.0F, 0.0F, 0.05F, 0.10F, 0.52F);
        box(IRON, pose, buffers, light, x < 0.0F ? -0.105F : 0.105F,
                0.0F, 0.0F, 0.05F, 0.52F, 0.10F);
        pose.m_85849_();
    }

    private void box(BlockState state, PoseStack pose, MultiBufferSource buffers, int light,
                     float centerX, float centerY, float centerZ,
                     float sizeX, float sizeY, float sizeZ) {
        pose.m_85836_();
        // Translating to the minimum corner before scaling keeps the offset unscaled. The unit
        // block model then fills exactly the requested size; for example, center 0 and size 1.46
        // give a span from -0.73 to 0.73.
        pose.m_252880_(centerX - sizeX * 0.5F, centerY - sizeY * 0.5F, centerZ - sizeZ * 0.5F);
        pose.m_85841_(sizeX, sizeY, sizeZ);
        blocks.m_110912_(state, pose, buffers, light, OverlayTexture.f_118083_);
        pose.m_85849_();
    }

    @Override
    public ResourceLocation m_5478_(T entity) {
        return InventoryMenu.f_39692_;
    }
}
