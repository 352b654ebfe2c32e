/*
 * Holds the single channel "fennelio:main" and registers its one message, TrainControlPacket,
 * under id 0 for client-to-server use in play. The registered flag makes later calls to register()
 * return at once, so id 0 is never registered twice.
 */
package com.fennelio.network;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/** The network channel. */
public final class TrainNetwork {
    /**
     * Both acceptance lambdas read this one constant, so changing it changes what each side
     * accepts.
     */
    private static final String PROTOCOL = "2";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            ResourceLocation.fromNamespaceAndPath("fennelio", "main"),
            () -> PROTOCOL,
            // Both sides must report exactly the same protocol version.
            protocol -> PROTOCOL.equals(protocol),
            protocol -> PROTOCOL.equals(protocol));

    private static boolean registered;

    public static void register() {
        if (registered) {
            return;
        }
        registered = true;
        CHANNEL.registerMessage(0, TrainControlPacket.class,
                TrainControlPacket::encode, TrainControlPacket::decode, TrainControlPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));
    }

    private TrainNetwork() {
    }
}
