/*
 * Draws decorative block-built models for train cars and a turntable by stacking scaled block
 * states, and applies a small ride sway to the pose before a car is drawn. Every shape goes
 * through box, which centres and scales one block state and skips it when the block could not be
 * resolved, so missing blocks only drop parts. renderMilitary and renderCrane share wheel and axle
 * for the running gear, then add a turret or boom whose pose follows the car's yaw, aim, cooldown
 * or lift values read at render time. In every method, each m_85836_ has a matching later
 * m_85849_, so the pose is left as it was received.
 */
package com.fennelio.polish;

import com.mojang.blaze3d.vertex.PoseStack;
import com.fennelio.entity.AbstractTrainCarEntity;
import com.fennelio.expansion.HeavyCraneCarEntity;
import com.fennelio.expansion.MilitaryCarEntity;

import java.lang.reflect.Field;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Quaternionf;

public final class PolishRenderHooks
{
	private PolishRenderHooks()
	{
	}

	/**
	 * Looks up a block under the "minecraft" namespace and returns its m_49966_ state, or null
	 * when the registry has no entry or the lookup throws, so class initialisation cannot fail
	 * here.
	 */
	private static BlockState block(String key)
	{
		try
		{
			Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("minecraft", key));
			return block == null ? null : block.m_49966_();
		}
		catch (Throwable ignored)
		{
			return null;
		}
	}

	private static final BlockState IRON = block("iron_block");
	private static final BlockState DARK = block("deepslate_tiles");
	private static final BlockState WOOD = block("oak_planks");
	private static final BlockState OAK = block("stripped_oak_log");
	private static final BlockState GLASS = block("tinted_glass");
	private static final BlockState GOLD = block("gold_block");
	private static final BlockState STONE = block("smooth_stone");
	private static final BlockState COPPER = block("copper_block");
	private static final BlockState GLOW = block("glowstone");
	private static final BlockState RED = block("redstone_block");

	/**
	 * Passed in place of the caller's light for the lamp, muzzle-flash and gun-sight parts so that
	 * they do not follow the scene lighting.
	 */
	private static final int FULL_BRIGHT = 0x00F000F0;

	/**
	 * Resolved on the first cooldown call and reused afterwards; it stays null if resolving
	 * throws, so the next call tries again.
	 */
	private static Field cooldownField;

	// The turret cooldown is private to MilitaryCarEntity, so it is read reflectively.
	private static int cooldown(MilitaryCarEntity car)
	{
		try
		{
			// Any failure, including a missing field, gives 0, which the renderer treats as "not
			// firing".
			if (cooldownField == null)
			{
				cooldownField = MilitaryCarEntity.class.getDeclaredField("turretCooldown");
				cooldownField.setAccessible(true);
			}
			return cooldownField.getInt(car);
		}
		catch (Throwable ignored)
		{
			return 0;
		}
	}

	// Renders the block state scaled to a box centred on (x, y, z).
	private static void box(
		BlockRenderDispatcher dispatcher,
		BlockState state,
		PoseStack pose,
		MultiBufferSource buffer,
		int light,
		float x,
		float y,
		float z,
		float width,
		float height,
		float length
	)
	{
		if (state == null)
		{
			return;
		}

		pose.m_85836_();
		// The offset moves the corner of the box to the origin before scaling. For x = 0.7 and
		// width = 0.1 the origin lands at 0.65, so a model spanning 0 to 1 covers 0.65 to 0.75.
		pose.m_252880_(x - width * 0.5F, y - height * 0.5F, z - length * 0.5F);
		pose.m_85841_(width, height, length);
		dispatcher.m_110912_(state, pose, buffer, light, OverlayTexture.f_118083_);
		pose.m_85849_();
	}

	private static void ry(PoseStack pose, float degrees)
	{
		pose.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(degrees)));
	}

	private static void rx(PoseStack pose, float degrees)
	{
		pose.m_252781_(new Quaternionf().rotationX((float) Math.toRadians(degrees)));
	}

	private static void rz(PoseStack pose, float degrees)
	{
		pose.m_252781_(new Quaternionf().rotationZ((float) Math.toRadians(degrees)));
	}

	/**
	 * Offsets and tilts the pose before the car body is drawn. The bounce follows the sine of the
	 * wheel angle, so it repeats with wheel turns, and PolishEffects supplies the impact, jolt,
	 * pitch and roll values.
	 */
	public static void applySuspension(AbstractTrainCarEntity car, float partialTicks, PoseStack pose)
	{
		if (car == null)
		{
			return;
		}

		Vec3 motion = car.m_20184_();
		if (motion == null)
		{
			return;
		}

		// Speed uses only the f_82479_ and f_82481_ components of motion, skipping the middle one.
		double speed = Math.sqrt(motion.f_82479_ * motion.f_82479_ + motion.f_82481_ * motion.f_82481_);
		float rotation = (float) Math.toRadians(car.getWheelRotation(partialTicks));
		float jolt = PolishEffects.getImpact(car);
		float axial = PolishEffects.getLongitudinalJolt(car);

		// Above this speed the bounce grows with speed and is capped: speed 0.2 gives 0.2 × 0.04 =
		// 0.008, while speed 0.5 would give 0.02 and is capped to 0.016. Below it, only a jolt
		// above 0.02 shifts the pose.
		if (speed >= 0.008)
		{
			float travelBlocks = (float) Math.min(0.016, speed * 0.04);
			pose.m_252880_(
				0.0F,
				(float) Math.sin(rotation * 0.55F) * travelBlocks - jolt * 0.006F,
				axial * 0.01F
			);
			pose.m_252880_((float) Math.sin(rotation * 0.23F) * (float) Math.min(0.006, speed * 0.01), 0.0F, 0.0F);
		}
		else if (jolt > 0.02F)
		{
			pose.m_252880_(0.0F, -jolt * 0.005F, axial * 0.008F);
		}

		// The pitch and roll rotations run even when the car is stopped. The roll wobble amplitude
		// min(0.28, speed × 0.8) reaches its cap at a speed of 0.35.
		rx(pose, PolishEffects.getMotionPitch(car));
		rz(pose, PolishEffects.getMotionRoll(car) + (float) Math.sin(rotation * 0.31F) * (float) Math.min(0.28, speed * 0.8));
	}

	public static void renderLocomotiveExtras(
		AbstractTrainCarEntity car,
		PoseStack pose,
		MultiBufferSource buffer,
		int light,
		float partialTicks,
		BlockRenderDispatcher dispatcher
	)
	{
	}

	/**
	 * Draws one wheel at lateral offset side and position z. Steer is applied before the spin, so
	 * the wheel turns about its steered axle; rotation is in degrees because rx converts it.
	 */
	private static void wheel(
		BlockRenderDispatcher dispatcher,
		PoseStack pose,
		MultiBufferSource buffer,
		int light,
		float side,
		float z,
		float rotation,
		float steer
	)
	{
		pose.m_85836_();
		pose.m_252880_(side, 0.18F, z);
		ry(pose, steer);
		rx(pose, rotation);
		box(dispatcher, DARK, pose, buffer, light, 0.0F, 0.0F, 0.0F, 0.15F, 0.58F, 0.58F);
		// copySign places the flange, hub and cap on the same side as the wheel. For side = -0.79
		// the flange sits 0.082 further out at -0.872.
		box(dispatcher, DARK, pose, buffer, light, Math.copySign(0.082F, side), 0.0F, 0.0F, 0.045F, 0.66F, 0.66F);
		box(dispatcher, IRON, pose, buffer, light, Math.copySign(0.075F, side), 0.0F, 0.0F, 0.055F, 0.4F, 0.4F);
		box(dispatcher, IRON, pose, buffer, light, Math.copySign(0.095F, side), 0.0F, 0.0F, 0.12F, 0.18F, 0.18F);
		pose.m_85849_();
	}

	/**
	 * A single thin bar, yawed by steer, that spans both wheels of a pair at z.
	 */
	private static void axle(BlockRenderDispatcher dispatcher, PoseStack pose, MultiBufferSource buffer, int light, float z, float steer)
	{
		pose.m_85836_();
		pose.m_252880_(0.0F, 0.18F, z);
		ry(pose, steer);
		box(dispatcher, DARK, pose, buffer, light, 0.0F, 0.0F, 0.0F, 1.4F, 0.1F, 0.1F);
		pose.m_85849_();
	}

	public static void renderMilitary(
		AbstractTrainCarEntity car,
		PoseStack pose,
		MultiBufferSource buffer,
		int light,
		float partialTicks,
		BlockRenderDispatcher dispatcher
	)
	{
		float rotation = car.getWheelRotation(partialTicks);
		float steer = PolishEffects.getBogieSteer(car);

		box(dispatcher, DARK, pose, buffer, light, 0.0F, 0.3F, 0.0F, 1.78F, 0.22F, 3.82F);
		box(dispatcher, WOOD, pose, buffer, light, 0.0F, 0.48F, 0.0F, 1.58F, 0.12F, 3.55F);
		box(dispatcher, IRON, pose, buffer, light, 0.0F, 0.8F, 0.0F, 1.46F, 0.52F, 3.1F);
		box(dispatcher, DARK, pose, buffer, light, -0.7F, 1.08F, 0.0F, 0.1F, 0.58F, 2.78F);
		box(dispatcher, DARK, pose, buffer, light, 0.7F, 1.08F, 0.0F, 0.1F, 0.58F, 2.78F);

		// The two ends get opposite steer, so the front and rear wheel sets turn in opposite
		// directions through a curve.
		axle(dispatcher, pose, buffer, light, -1.28F, steer);
		axle(dispatcher, pose, buffer, light, 1.28F, -steer);
		wheel(dispatcher, pose, buffer, light, -0.79F, -1.28F, rotation, steer);
		wheel(dispatcher, pose, buffer, light, 0.79F, -1.28F, rotation, steer);
		wheel(dispatcher, pose, buffer, light, -0.79F, 1.28F, rotation, -steer);
		wheel(dispatcher, pose, buffer, light, 0.79F, 1.28F, rotation, -steer);

		// Everything up to the final m_85849_ is drawn in the turret frame: raised 1.18 and yawed
		// by the turret yaw, or by 0 for cars that are not MilitaryCarEntity.
		pose.m_85836_();
		pose.m_252880_(0.0F, 1.18F, 0.0F);
		ry(pose, car instanceof MilitaryCarEntity military ? military.getTurretYaw(partialTicks) : 0.0F);
		box(dispatcher, DARK, pose, buffer, light, 0.0F, 0.12F, 0.0F, 0.86F, 0.22F, 0.86F);
		box(dispatcher, IRON, pose, buffer, light, 0.0F, 0.35F, 0.0F, 0.68F, 0.34F, 0.68F);
		box(dispatcher, IRON, pose, buffer, light, 0.0F, 0.58F, 0.12F, 1.12F, 0.72F, 0.12F);
		box(dispatcher, DARK, pose, buffer, light, 0.36F, 0.72F, 0.34F, 0.14F, 0.14F, 0.52F);
		box(dispatcher, GLASS, pose, buffer, FULL_BRIGHT, 0.36F, 0.72F, 0.62F, 0.12F, 0.12F, 0.035F);
		box(dispatcher, COPPER, pose, buffer, light, -0.27F, 0.34F, 0.33F, 0.08F, 0.34F, 0.08F);
		box(dispatcher, COPPER, pose, buffer, light, 0.27F, 0.34F, 0.33F, 0.08F, 0.34F, 0.08F);

		// Barrel elevation follows the first passenger's pitch.
		float aim = 0.0F;
		var riders = car.m_20197_();
		if (riders != null && !riders.isEmpty())
		{
			// Only the first rider counts, and its m_146909_ value is negated and clamped to [-18,
			// 32]. For example, -40 becomes 40 and then 32.
			aim = Math.max(-18.0F, Math.min(32.0F, -riders.get(0).m_146909_()));
		}

		int shot = car instanceof MilitaryCarEntity military ? cooldown(military) : 0;
		// Recoil falls off with the square of the remaining cooldown: shot 10 pulls the barrel
		// back 0.2, shot 5 only 0.05, and 0 means no recoil.
		float recoil = shot > 0 ? (shot / 10.0F) * (shot / 10.0F) * 0.2F : 0.0F;

		pose.m_85836_();
		pose.m_252880_(0.0F, 0.55F, 0.15F);
		rx(pose, aim);
		box(dispatcher, IRON, pose, buffer, light, 0.0F, 0.0F, 0.38F - recoil, 0.34F, 0.30F, 0.58F);
		box(dispatcher, DARK, pose, buffer, light, 0.0F, 0.0F, 1.28F - recoil, 0.18F, 0.18F, 2.25F);
		box(dispatcher, IRON, pose, buffer, light, 0.0F, 0.0F, 2.36F - recoil, 0.28F, 0.28F, 0.32F);
		box(dispatcher, DARK, pose, buffer, light, 0.0F, 0.0F, 2.55F - recoil, 0.38F, 0.12F, 0.12F);

		// The flash is drawn only in the first ticks of a shot, at shot 8 or more if the cooldown
		// counts down from a higher value. It is not shifted by recoil, so it stays at the
		// muzzle's rest position.
		if (shot >= 8)
		{
			box(dispatcher, GOLD, pose, buffer, FULL_BRIGHT, 0.0F, 0.0F, 2.78F, 0.22F, 0.22F, 0.18F);
			box(dispatcher, GOLD, pose, buffer, FULL_BRIGHT, 0.0F, 0.0F, 2.91F, 0.10F, 0.10F, 0.36F);
		}
		pose.m_85849_();

		// Moves the side box forward as the cooldown runs down. With shot 1 the offset is 9 ×
		// 0.018 = 0.162, and at 0 it snaps back to rest.
		float reload = shot > 0 ? (10 - shot) * 0.018F : 0.0F;
		box(dispatcher, DARK, pose, buffer, light, -0.48F, 0.20F, -0.18F + reload, 0.28F, 0.32F, 0.52F);
		box(dispatcher, IRON, pose, buffer, light, 0.48F, 0.20F, -0.18F, 0.22F, 0.42F, 0.42F);
		box(dispatcher, COPPER, pose, buffer, light, -0.3F, 0.38F, 0.15F, 0.10F, 0.10F, 0.55F);
		pose.m_85849_();
	}

	public static void renderCrane(
		AbstractTrainCarEntity car,
		PoseStack pose,
		MultiBufferSource buffer,
		int light,
		float partialTicks,
		BlockRenderDispatcher dispatcher
	)
	{
		float rotation = car.getWheelRotation(partialTicks);
		float steer = PolishEffects.getBogieSteer(car);

		box(dispatcher, DARK, pose, buffer, light, 0.0F, 0.28F, 0.0F, 1.82F, 0.24F, 4.45F);
		box(dispatcher, WOOD, pose, buffer, light, 0.0F, 0.48F, 0.0F, 1.58F, 0.12F, 4.12F);

		axle(dispatcher, pose, buffer, light, -1.48F, steer);
		axle(dispatcher, pose, buffer, light, 1.48F, -steer);
		wheel(dispatcher, pose, buffer, light, -0.82F, -1.48F, rotation, steer);
		wheel(dispatcher, pose, buffer, light, 0.82F, -1.48F, rotation, steer);
		wheel(dispatcher, pose, buffer, light, -0.82F, 1.48F, rotation, -steer);
		wheel(dispatcher, pose, buffer, light, 0.82F, 1.48F, rotation, -steer);

		box(dispatcher, IRON, pose, buffer, light, -1.22F, 0.34F, -1.20F, 0.72F, 0.13F, 0.18F);
		box(dispatcher, IRON, pose, buffer, light, 1.22F, 0.34F, -1.20F, 0.72F, 0.13F, 0.18F);
		box(dispatcher, IRON, pose, buffer, light, -1.22F, 0.34F, 1.20F, 0.72F, 0.13F, 0.18F);
		box(dispatcher, IRON, pose, buffer, light, 1.22F, 0.34F, 1.20F, 0.72F, 0.13F, 0.18F);

		// Turret frame: the cab, winch drum, lamp, boom and cable below all rotate with the boom
		// yaw, which is 0 for non-crane cars.
		pose.m_85836_();
		pose.m_252880_(0.0F, 0.78F, -0.08F);
		ry(pose, car instanceof HeavyCraneCarEntity crane ? crane.getBoomYaw(partialTicks) : 0.0F);
		float extend = car instanceof HeavyCraneCarEntity crane ? crane.getLiftFraction() : 0.0F;
		boolean carrying = car instanceof HeavyCraneCarEntity crane && crane.isCarryingWagon();

		box(dispatcher, DARK, pose, buffer, light, 0.0F, 0.10F, 0.18F, 1.48F, 0.20F, 1.72F);
		box(dispatcher, IRON, pose, buffer, light, -0.38F, 0.62F, 0.72F, 0.70F, 1.05F, 0.95F);
		box(dispatcher, GLASS, pose, buffer, light, -0.38F, 0.80F, 0.20F, 0.56F, 0.44F, 0.06F);
		box(dispatcher, DARK, pose, buffer, light, 0.0F, 0.50F, 1.45F, 1.22F, 0.72F, 0.70F);
		box(dispatcher, IRON, pose, buffer, light, 0.0F, 0.50F, 1.75F, 1.05F, 0.56F, 0.36F);

		pose.m_85836_();
		pose.m_252880_(0.38F, 0.78F, 0.48F);
		// The lift fraction drives the drum angle: the full 0-to-1 range spins it 720 degrees,
		// that is two turns.
		rz(pose, extend * 720.0F);
		box(dispatcher, DARK, pose, buffer, light, 0.0F, 0.0F, 0.0F, 0.42F, 0.42F, 0.54F);
		box(dispatcher, IRON, pose, buffer, light, 0.0F, 0.0F, 0.0F, 0.20F, 0.20F, 0.62F);
		box(dispatcher, COPPER, pose, buffer, light, 0.0F, 0.2F, 0.0F, 0.06F, 0.62F, 0.06F);
		pose.m_85849_();

		// Warning lamp while a wagon is held or the hoist is moving.
		if (carrying || extend > 0.01F && extend < 0.99F)
		{
			box(dispatcher, GOLD, pose, buffer, FULL_BRIGHT, -0.72F, 1.18F, 0.58F, 0.16F, 0.14F, 0.16F);
		}

		pose.m_85836_();
		pose.m_252880_(0.0F, 1.05F, -0.18F);
		// The boom frame is tilted 9 degrees, and the braces below are spaced every 0.48 along it,
		// stopping before z reaches -2.95.
		rx(pose, -9.0F);
		box(dispatcher, IRON, pose, buffer, light, -0.34F, 0.25F, -1.55F, 0.16F, 0.18F, 3.35F);
		box(dispatcher, IRON, pose, buffer, light, 0.34F, 0.25F, -1.55F, 0.16F, 0.18F, 3.35F);
		box(dispatcher, DARK, pose, buffer, light, 0.0F, 0.25F, -3.08F, 0.82F, 0.20F, 0.24F);

		for (float z = -0.55F; z > -2.95F; z -= 0.48F)
		{
			box(dispatcher, DARK, pose, buffer, light, 0.0F, 0.25F, z, 0.72F, 0.10F, 0.12F);
		}

		pose.m_85836_();
		pose.m_252880_(0.0F, 0.25F, -3.06F);
		// The sheave at the boom tip turns 900 degrees, two and a half turns, over the full lift
		// range, faster than the winch drum.
		rx(pose, extend * 900.0F);
		box(dispatcher, COPPER, pose, buffer, light, 0.0F, 0.0F, 0.0F, 0.14F, 0.48F, 0.48F);
		box(dispatcher, DARK, pose, buffer, light, 0.0F, 0.0F, 0.0F, 0.16F, 0.12F, 0.54F);
		pose.m_85849_();
		pose.m_85849_();

		// The cable and hook are drawn after the boom frame is closed, so they hang straight in
		// the turret frame rather than along the tilted boom. When carrying, the 1.45 cable
		// centred at 0.63 puts the hook at 0.63 - 0.76 = -0.13; otherwise the hook sits at 0.38 -
		// 0.55 = -0.17.
		float drop = carrying ? 0.63F : 0.38F;
		box(dispatcher, DARK, pose, buffer, light, 0.0F, drop, -3.05F, 0.06F, carrying ? 1.45F : 1.02F, 0.06F);
		box(dispatcher, IRON, pose, buffer, light, 0.0F, drop - (carrying ? 0.76F : 0.55F), -3.05F, 0.20F, 0.18F, 0.20F);
		pose.m_85849_();
	}

	/**
	 * Static pit for the turntable, drawn in the caller's frame with no rotation applied here.
	 */
	public static void renderTurntableBase(PoseStack pose, MultiBufferSource buffer, int light, BlockRenderDispatcher dispatcher)
	{
		box(dispatcher, STONE, pose, buffer, light, 0.0F, 0.04F, 0.0F, 6.70F, 0.16F, 6.70F);
		box(dispatcher, DARK, pose, buffer, light, 0.0F, 0.12F, 0.0F, 6.15F, 0.12F, 6.15F);
		box(dispatcher, IRON, pose, buffer, light, 0.0F, 0.25F, -3.18F, 5.30F, 0.20F, 0.18F);
		box(dispatcher, IRON, pose, buffer, light, 0.0F, 0.25F, 3.18F, 5.30F, 0.20F, 0.18F);
		box(dispatcher, IRON, pose, buffer, light, -3.18F, 0.25F, 0.0F, 0.18F, 0.20F, 5.30F);
		box(dispatcher, IRON, pose, buffer, light, 3.18F, 0.25F, 0.0F, 0.18F, 0.20F, 5.30F);

		box(dispatcher, IRON, pose, buffer, light, 0.0F, 0.28F, 0.0F, 0.72F, 0.32F, 0.72F);

		// Eight posts, 45 degrees apart, on a 2.72 radius: i = 0 puts one at (0, 2.72) and i = 2
		// at (2.72, about 0).
		for (int i = 0; i < 8; i++)
		{
			double angle = Math.toRadians(i * 45.0);
			float x = (float) Math.sin(angle) * 2.72F;
			float z = (float) Math.cos(angle) * 2.72F;
			box(dispatcher, DARK, pose, buffer, light, x, 0.27F, z, 0.30F, 0.22F, 0.30F);
			box(dispatcher, IRON, pose, buffer, light, x, 0.39F, z, 0.16F, 0.08F, 0.16F);
		}

		box(dispatcher, DARK, pose, buffer, light, 2.62F, 0.48F, 2.35F, 0.54F, 0.78F, 0.54F);
		box(dispatcher, IRON, pose, buffer, light, 2.62F, 0.88F, 2.35F, 0.60F, 0.12F, 0.60F);
		box(dispatcher, GOLD, pose, buffer, FULL_BRIGHT, 2.62F, 0.99F, 2.26F, 0.18F, 0.10F, 0.12F);
		box(dispatcher, COPPER, pose, buffer, light, 2.24F, 0.30F, 2.10F, 0.42F, 0.30F, 0.42F);
	}

	/**
	 * The bridge spans about 6.5 along z. The plank loop places 13 planks from -2.90 to 2.62,
	 * because the next step, 3.08, passes the 2.91 bound.
	 */
	public static void renderTurntableBridge(PoseStack pose, MultiBufferSource buffer, int light, BlockRenderDispatcher dispatcher)
	{
		box(dispatcher, DARK, pose, buffer, light, 0.0F, 0.28F, 0.0F, 1.82F, 0.28F, 6.55F);
		box(dispatcher, WOOD, pose, buffer, light, 0.0F, 0.48F, 0.0F, 1.55F, 0.12F, 6.34F);

		for (float z = -2.90F; z <= 2.91F; z += 0.46F)
		{
			box(dispatcher, OAK, pose, buffer, light, 0.0F, 0.57F, z, 1.40F, 0.08F, 0.16F);
		}

		box(dispatcher, IRON, pose, buffer, light, -0.50F, 0.64F, 0.0F, 0.10F, 0.12F, 6.18F);
		box(dispatcher, IRON, pose, buffer, light, 0.50F, 0.64F, 0.0F, 0.10F, 0.12F, 6.18F);
		box(dispatcher, DARK, pose, buffer, light, 0.0F, 0.18F, 0.0F, 0.26F, 0.20F, 6.35F);
		box(dispatcher, COPPER, pose, buffer, light, 0.0F, 0.19F, 0.0F, 0.10F, 0.10F, 5.90F);
		box(dispatcher, DARK, pose, buffer, light, 0.0F, 0.66F, -3.12F, 1.58F, 0.36F, 0.16F);
		box(dispatcher, DARK, pose, buffer, light, 0.0F, 0.66F, 3.12F, 1.58F, 0.36F, 0.16F);

		box(dispatcher, IRON, pose, buffer, light, -0.84F, 0.30F, 0.0F, 0.12F, 0.38F, 6.42F);
		box(dispatcher, IRON, pose, buffer, light, 0.84F, 0.30F, 0.0F, 0.12F, 0.38F, 6.42F);
		// The end lamps differ by colour, gold at the -z end and red at the +z end, and both use
		// FULL_BRIGHT.
		box(dispatcher, GOLD, pose, buffer, FULL_BRIGHT, -0.72F, 0.74F, -3.04F, 0.14F, 0.14F, 0.14F);
		box(dispatcher, RED, pose, buffer, FULL_BRIGHT, 0.72F, 0.74F, 3.04F, 0.14F, 0.14F, 0.14F);
	}
}
