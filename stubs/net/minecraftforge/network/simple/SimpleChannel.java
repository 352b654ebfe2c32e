// Stand-in for the host (Forge): a channel that encodes each message, decodes it at the other end
// and runs its handler there; what arrived is recorded for checks to read.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Runs encoding, decoding and the handler synchronously inside the send call, on the caller's
 * thread, whereas Forge handles a packet later on the receiving side's network thread; the
 * direction given at registration is ignored here, while Forge uses it to limit which side may
 * receive the message.
 */
public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Class<?>, Codec<?>> byType = new HashMap<>();
    private final Map<Integer, Codec<?>> byIndex = new HashMap<>();
    public final List<Delivery> delivered = new ArrayList<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
        Codec<M> codec = new Codec<>(index, encoder, decoder, handler);
        if (byIndex.putIfAbsent(index, codec) != null) throw new IllegalStateException(name + " already has message " + index);
        byType.put(type, codec);
    }

    public boolean isRegistered(Class<?> type) { return byType.containsKey(type); }

    /** From the client to the server, as the player the client is connected as. */
    public <M> void sendToServer(M message) {
        deliver(message, NetworkDirection.PLAY_TO_SERVER, Minecraft.m_91087_().connectedAs, null);
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        for (ServerPlayer player : target.players()) deliver(message, NetworkDirection.PLAY_TO_CLIENT, null, player);
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkDirection direction, ServerPlayer sender, ServerPlayer receiver) {
        Codec<M> codec = (Codec<M>) byType.get(message.getClass());
        if (codec == null) throw new IllegalStateException(name + " has no message " + message.getClass().getName());
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        buffer.m_130130_(codec.index);
        codec.encoder.accept(message, buffer);
        Codec<M> incoming = (Codec<M>) byIndex.get(buffer.m_130242_());
        M decoded = incoming.decoder.apply(buffer);
        NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
        incoming.handler.accept(decoded, () -> context);
        delivered.add(new Delivery(decoded, receiver));
    }

    public record Delivery(Object message, ServerPlayer receiver) {}

    private record Codec<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}
}
