package com.fennelio.network;

import com.fennelio.entity.HandbrakeState;
import com.fennelio.entity.IronLocomotiveEntity;
import com.fennelio.expansion.MilitaryCarEntity;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client to server driver input: the raw input byte and whether the horn is sounded.
 * The server passes it on to the locomotive the sender is riding, or runs the hand-brake (98)
 * or turret (99) command.
 */
public record TrainControlPacket(int input, boolean horn) {
    public static void encode(TrainControlPacket packet, FriendlyByteBuf buffer) {
        // Only the low 8 bits of input are written and are read back signed, so 200 arrives as
        // -56.
        buffer.writeByte(packet.input);
        buffer.writeBoolean(packet.horn);
    }

    public static TrainControlPacket decode(FriendlyByteBuf buffer) {
        // The read order must match the write order in encode.
        return new TrainControlPacket(buffer.readByte(), buffer.readBoolean());
    }

    public static void handle(TrainControlPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            if (sender == null) return;
            // 98 toggles the hand-brake of the sender's locomotive and 99 fires the sender's
            // military car turret; any other input drives the locomotive the sender rides.
            if (packet.input == 98 && sender.m_20202_() instanceof IronLocomotiveEntity locomotive) {
                HandbrakeState.toggle(locomotive, sender);
            } else if (packet.input == 99 && sender.m_20202_() instanceof MilitaryCarEntity military) {
                military.tryFireTurret(sender);
            } else if (sender.m_20202_() instanceof IronLocomotiveEntity locomotive) {
                locomotive.acceptDriverInput(sender, packet.input, packet.horn);
            }
        });
        // The packet is marked handled even when the queued work ignores it.
        context.setPacketHandled(true);
    }
}
