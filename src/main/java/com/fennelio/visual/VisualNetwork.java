/*
 * Defines the visual network channel and its one server-to-client message, a VisualSnapshot that
 * is encoded and decoded by its own methods and handed to ClientVisuals on the client. init
 * registers it once, and the ready flag turns later calls into no-ops.
 */
package com.fennelio.visual;

import com.fennelio.visual.client.ClientVisuals;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class VisualNetwork {
    private static final String VERSION = "1";
    /**
     * Both sides must report version "1", checked with VERSION::equals for client and server.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("fennelio", "visual_v1"), () -> VERSION,
            VERSION::equals, VERSION::equals);
    private static boolean ready;
    private VisualNetwork() {}

    public static void init() {
        if (ready) return;
        // Index 0 is the only message id, limited to PLAY_TO_CLIENT.
        CHANNEL.registerMessage(0, VisualSnapshot.class, VisualSnapshot::encode, VisualSnapshot::decode,
                VisualNetwork::receive, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        ready = true;
    }

    private static void receive(VisualSnapshot message, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // enqueueWork moves handling off the network thread, and the nested supplier keeps
        // ClientVisuals from being referenced outside the client dist.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                () -> ClientVisuals.accept(message)));
        context.setPacketHandled(true);
    }
}
