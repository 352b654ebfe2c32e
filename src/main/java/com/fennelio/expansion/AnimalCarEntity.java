/*
 * A train car that carries mobs, sized by their bounding boxes. isLarge and isMedium sort an
 * entity by width and height. m_7310_ uses those classes to cap how many may ride together, and
 * m_19956_ uses the classes of the current riders to pick seat positions in the car's frame.
 * m_6096_ drives loading: a player who clicks with a lead or with a mob on their leash has the
 * nearest such mob mounted. If nothing is leashed, the newest rider is unloaded instead.
 */
package com.fennelio.expansion;

import com.fennelio.entity.AbstractTrainCarEntity;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class AnimalCarEntity extends AbstractTrainCarEntity {
    /**
     * Rider limits for an all-small load and for any load with a medium mob; a large mob overrides
     * both and rides alone.
     */
    private static final int SMALL_CAPACITY = 4;
    private static final int MEDIUM_CAPACITY = 2;
    public AnimalCarEntity(EntityType<? extends AnimalCarEntity> type, Level level) { super(type, level); }

    @Override protected int getPassengerCapacity() { return SMALL_CAPACITY; }

    /**
     * Four corner seats at x ±0.26 and z ±0.64 in the car frame; any slot from 3 upward falls to
     * the default seat.
     */
    @Override protected Vec3 getSeatOffset(int slot) {
        return switch (slot) { case 0 -> new Vec3(-0.26, 0.48, -0.64); case 1 -> new Vec3(0.26, 0.48, -0.64); case 2 -> new Vec3(-0.26, 0.48, 0.64); default -> new Vec3(0.26, 0.48, 0.64); };
    }

    /**
     * Large is width at least 1.05 or height at least 1.55; e.g. 0.9 by 1.4 is medium (0.9 ≥
     * 0.72), while 0.6 by 0.9 is small.
     */
    private static boolean isLarge(Entity entity) {
        return entity != null && (entity.m_20205_() >= 1.05F || entity.m_20206_() >= 1.55F);
    }

    private static boolean isMedium(Entity entity) {
        return entity != null && !isLarge(entity) && (entity.m_20205_() >= 0.72F || entity.m_20206_() >= 1.05F);
    }

    @Override
    protected boolean m_7310_(Entity entity) {
        List<Entity> passengers = m_20197_();
        if (passengers.isEmpty()) return true;
        boolean occupantLarge = false;
        boolean occupantMedium = false;
        for (Entity passenger : passengers) {
            occupantLarge |= isLarge(passenger);
            occupantMedium |= isMedium(passenger);
        }
        if (occupantLarge || isLarge(entity)) return false;
        if (occupantMedium || isMedium(entity)) return passengers.size() < MEDIUM_CAPACITY;
        return passengers.size() < SMALL_CAPACITY;
    }

    @Override
    protected void m_19956_(Entity passenger, Entity.MoveFunction fn) {
        List<Entity> passengers = m_20197_();
        int index = passengers.indexOf(passenger);
        // Entities not in this car's passenger list are not moved.
        if (index < 0) return;
        boolean occupantLarge = false;
        boolean occupantMedium = false;
        for (Entity existing : passengers) {
            occupantLarge |= isLarge(existing);
            occupantMedium |= isMedium(existing);
        }
        Vec3 slot;
        if (occupantLarge) {
            slot = new Vec3(0.0, 0.46, 0.0);
        } else if (occupantMedium) {
            slot = new Vec3(0.0, 0.47, index == 0 ? -0.66 : 0.66);
        } else {
            slot = getSeatOffset(index);
        }
        // The slot is converted from the train frame at partial tick 1.0 to world space, then
        // raised by the passenger's m_6049_ value.
        Vec3 world = getTrainFrame(1.0F).localToWorld(slot.f_82479_, slot.f_82480_, slot.f_82481_)
                .m_82520_(0.0, passenger.m_6049_(), 0.0);
        fn.m_20372_(passenger, world.f_82479_, world.f_82480_, world.f_82481_);
    }

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        InteractionResult wrench = tryWrenchInteraction(player, hand);
        // Wrench handling comes first; any result other than PASS ends the interaction.
        if (wrench != InteractionResult.PASS) return wrench;
        boolean hasLead = isLead(player.m_21120_(hand));
        Mob leashed = findLeashedMob(player);
        if (!hasLead && leashed == null) return InteractionResult.PASS;
        // The client only reports SUCCESS; all changes and messages happen on the server.
        if (m_9236_().f_46443_) return InteractionResult.SUCCESS;
        List<Entity> passengers = m_20197_();
        if (leashed != null) {
            // A full car refuses with a low gate pitch and CONSUME, leaving the mob as it was.
            if (!m_7310_(leashed)) { tell(player, "message.fennelio.animal_car_full"); gateSound(0.78F); return InteractionResult.CONSUME; }
            leashed.m_21455_(true, true);
            // A leashed mob takes priority, so holding a lead while also leading a mob always
            // loads rather than unloads.
            if (leashed.m_7998_(this, true)) { tell(player, "message.fennelio.animal_car_loaded"); gateSound(1.12F); }
            else tell(player, "message.fennelio.animal_car_cannot_load");
            return InteractionResult.CONSUME;
        }
        // Unloads one rider per click, newest first, as the last entry in the passenger list.
        if (!passengers.isEmpty()) {
            Entity last = passengers.get(passengers.size() - 1);
            last.m_8127_();
            tell(player, "message.fennelio.animal_car_unloaded");
            gateSound(0.92F);
            return InteractionResult.CONSUME;
        }
        // Reached only when the player holds a lead, nothing is leashed to them and the car is
        // empty.
        tell(player, "message.fennelio.animal_car_need_leash");
        return InteractionResult.CONSUME;
    }

    private Mob findLeashedMob(Player player) {
        // Searches a box grown by 12 around the car for mobs leashed to this player. Squared
        // distances are compared, so a mob offset by (3, 0, 4) scores 25.
        List<Mob> mobs = m_9236_().m_45976_(Mob.class, m_6921_().m_82400_(12.0D));
        Mob best = null; double bestDist = Double.MAX_VALUE; double x = m_20185_(); double y = m_20186_(); double z = m_20189_();
        for (Mob mob : mobs) {
            if (!mob.m_21523_() || mob.m_21524_() != player) continue;
            double dx = mob.m_20185_() - x; double dy = mob.m_20186_() - y; double dz = mob.m_20189_() - z;
            double distance = dx * dx + dy * dy + dz * dz;
            if (distance < bestDist) { bestDist = distance; best = mob; }
        }
        return best;
    }

    private static boolean isLead(ItemStack stack) {
        if (stack == null) return false;
        Item item = stack.m_41720_();
        // Matches by registry key string, so only the item registered as minecraft:lead counts; a
        // null registry or key gives false.
        if (item == null || ForgeRegistries.ITEMS == null) return false;
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(item);
        return key != null && "minecraft:lead".equals(key.toString());
    }

    /**
     * Pitch tells outcomes apart: 1.12 loaded, 0.92 unloaded, 0.78 full.
     */
    private void gateSound(float pitch) { this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11672_, SoundSource.BLOCKS, 0.55F, pitch); }

    /**
     * Only server players get the message, shown as an overlay.
     */
    private static void tell(Player player, String key) { if (player instanceof ServerPlayer sp) sp.m_5661_(Component.m_237115_(key), true); }
    @Override protected Item m_213728_() { return ExpansionRegistry.ANIMAL_CAR_ITEM; }
}
