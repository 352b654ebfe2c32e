/*
 * Carries one train car's visual state between server and client, normalizing every field on
 * construction. encode and decode share one fixed field order, and decode builds through the
 * constructor, so received values are clamped like sent ones.
 */
package com.fennelio.visual;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;

public record VisualSnapshot(int entityId, UUID uuid, float yaw, float lift, int flags, int amount, int fluid, int cooldown, int loadId) {
    /**
     * Rejects a non-finite yaw or lift, then clamps the rest: flags keeps its low four bits, so
     * 0b10011 becomes 0b0011, while fluid 0 to 2 and cooldown 0 to 10 fit the single bytes they
     * are written as.
     */
    public VisualSnapshot {
        if (!Float.isFinite(yaw) || !Float.isFinite(lift)) {
            throw new IllegalArgumentException("Invalid visual state");
        }
        yaw = AnimationMath.wrap(yaw);
        lift = Math.max(0F, Math.min(1F, lift));
        flags &= 0b1111;
        amount = Math.max(0, amount);
        fluid = Math.max(0, Math.min(2, fluid));
        cooldown = Math.max(0, Math.min(10, cooldown));
        loadId = Math.max(0, loadId);
    }

    public static void encode(VisualSnapshot value, FriendlyByteBuf buffer) {
        buffer.m_130130_(value.entityId); buffer.m_130077_(value.uuid);
        buffer.writeFloat(value.yaw); buffer.writeFloat(value.lift); buffer.writeByte(value.flags);
        buffer.m_130130_(value.amount); buffer.writeByte(value.fluid); buffer.writeByte(value.cooldown); buffer.m_130130_(value.loadId);
    }

    public static VisualSnapshot decode(FriendlyByteBuf buffer) {
        return new VisualSnapshot(buffer.m_130242_(), buffer.m_130259_(), buffer.readFloat(), buffer.readFloat(),
                buffer.readUnsignedByte(), buffer.m_130242_(), buffer.readUnsignedByte(),
                buffer.readUnsignedByte(), buffer.m_130242_());
    }
}
