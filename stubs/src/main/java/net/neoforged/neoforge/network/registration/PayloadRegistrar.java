// Stand-in for NeoForge's net.neoforged.neoforge.network.registration.PayloadRegistrar (written from the mod's callers; not NeoForge code).
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.ByteBuf;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** Records which payload types may be sent to the client, with their codec and handler. */
public class PayloadRegistrar {
    public record Registration<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler, String version) {
    }

    private static final Map<CustomPacketPayload.Type<?>, Registration<?>> TO_CLIENT = new ConcurrentHashMap<>();
    private final String version;

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    /** A server-to-client payload; registering a type again replaces its earlier registration. */
    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
        TO_CLIENT.put(type, new Registration<>(type, codec, handler, version));
        return this;
    }

    /** The server-to-client registration for a payload type, or null if there is none. */
    public static Registration<?> find(CustomPacketPayload.Type<?> type) {
        return TO_CLIENT.get(type);
    }
}
