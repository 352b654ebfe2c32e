/*
 * Plays rail-car sounds by comparing each car's horizontal speed, acceleration and yaw with the
 * values stored on its previous tick. tick is meant to be called once per car tick and returns
 * early when the level is null or its f_46443_ flag is set. The first call for a car only stores a
 * baseline; later calls compare with it, may play a curve squeal, brake grind or clank, then store
 * the new values. A tick counter spaces out repeats of each sound.
 */
package com.fennelio.polish;

import com.fennelio.entity.AbstractTrainCarEntity;

import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class PolishSoundHooks
{
	/**
	 * Weak keys let a car's entry be discarded once nothing else holds the car.
	 */
	private static final WeakHashMap<AbstractTrainCarEntity, State> STATES = new WeakHashMap<>();

	private static final class State
	{
		double speed;
		double accel;
		float yaw;
		int tick;

		State(double speed, float yaw)
		{
			this.speed = speed;
			this.yaw = yaw;
		}
	}

	private PolishSoundHooks()
	{
	}

	/**
	 * Maps an angle difference into [-180, 180), so crossing the 0/360 seam counts as a small
	 * turn: 350 becomes -10, and -190 becomes 170.
	 */
	private static float wrap(float degrees)
	{
		float value = degrees % 360.0F;
		if (value >= 180.0F)
		{
			value -= 360.0F;
		}
		if (value < -180.0F)
		{
			value += 360.0F;
		}
		return value;
	}

	private static SoundEvent sound(String key)
	{
		try
		{
			return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("minecraft", key));
		}
		catch (Throwable ignored)
		{
			return null;
		}
	}

	private static void play(AbstractTrainCarEntity car, SoundEvent sound, float volume, float pitch)
	{
		if (sound == null)
		{
			return;
		}

		Level level = car.m_9236_();
		if (level == null || level.f_46443_)
		{
			return;
		}

		level.m_5594_(null, car.m_20183_(), sound, SoundSource.BLOCKS, volume, pitch);
	}

	public static void tick(AbstractTrainCarEntity car)
	{
		if (car == null)
		{
			return;
		}

		Level level = car.m_9236_();
		if (level == null || level.f_46443_)
		{
			return;
		}

		Vec3 motion = car.m_20184_();
		if (motion == null)
		{
			return;
		}

		double speed = Math.sqrt(motion.f_82479_ * motion.f_82479_ + motion.f_82481_ * motion.f_82481_);
		float yaw = car.m_146908_();
		State state = STATES.get(car);

		if (state == null)
		{
			STATES.put(car, new State(speed, yaw));
			return;
		}

		state.tick++;

		double acceleration = speed - state.speed;
		double jolt = acceleration - state.accel;
		// Turn is the absolute yaw change since the last tick.
		float turn = Math.abs(wrap(yaw - state.yaw));

		// Flange squeal while taking a curve at speed.
		if (speed > 0.115 && turn > 1.1F && state.tick % 7 == 0)
		{
			// Example: speed 0.2 with a 2-degree turn gives a volume of 0.055 + 0.056 + 0.012 =
			// 0.123 and a pitch of 1.38 + 0.07 = 1.45, each capped at 0.16 and 1.85.
			float volume = (float) Math.min(0.16, 0.055 + speed * 0.28 + turn * 0.006);
			float pitch = (float) Math.min(1.85, 1.38 + turn * 0.035);
			play(car, sound("block.grindstone.use"), volume, pitch);
		}

		// Brake grind when slowing down.
		if (state.speed > 0.105 && state.speed - speed > 0.020 && state.tick % 6 == 0)
		{
			play(car, sound("block.grindstone.use"), 0.100F, 0.68F);
		}

		// Coupler clank on a sudden change in acceleration.
		if (Math.abs(jolt) > 0.030 && speed > 0.025 && state.tick % 4 == 0)
		{
			play(car, sound("block.anvil.hit"), 0.075F, 1.72F);
		}

		// Stored only after all checks, so the next tick's differences are taken against this
		// tick.
		state.speed = speed;
		state.accel = acceleration;
		state.yaw = yaw;
	}
}
