// Stand-in for NeoForge's net.neoforged.neoforge.network.PacketDistributor (written from the mod's callers; not NeoForge code).
package net.neoforged.neoforge.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Sends payloads from the server to the connected clients of this process. Each payload is encoded
 * with its registered codec into a Netty buffer, decoded again on the receiving side, and handed to the
 * registered handler; the handler's enqueueWork runs on the receiving side's thread.
 */
public final class PacketDistributor {
    /** A connected client: its player on the server, the client's main thread and the client's own player. */
    public record Connection(ServerPlayer player, Executor clientThread, Supplier<? extends Player> clientPlayer) {
    }

    /** The context given to handlers. */
    public record Context(Player player, Executor thread) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            return CompletableFuture.runAsync(task, thread);
        }
    }

    private static final List<Connection> CONNECTIONS = new CopyOnWriteArrayList<>();

    private PacketDistributor() {
    }

    public static void connect(Connection connection) {
        CONNECTIONS.add(connection);
    }

    public static void disconnect(ServerPlayer player) {
        CONNECTIONS.removeIf(c -> c.player() == player);
    }

    public static void sendToAllPlayers(CustomPacketPayload payload) {
        for (Connection c : CONNECTIONS) deliver(payload, c.clientPlayer().get(), c.clientThread());
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        for (Connection c : CONNECTIONS) {
            if (c.player() == player) deliver(payload, c.clientPlayer().get(), c.clientThread());
        }
    }

    private static void deliver(CustomPacketPayload payload, Player receiver, Executor thread) {
        PayloadRegistrar.Registration<?> reg = PayloadRegistrar.find(payload.type());
        if (reg == null) {
            throw new IllegalStateException("Payload type " + payload.type() + " is not registered to be sent to the client");
        }
        handle(reg, payload, new Context(receiver, thread));
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void handle(PayloadRegistrar.Registration<T> reg,
                                                               CustomPacketPayload payload, Context context) {
        ByteBuf buf = Unpooled.buffer();
        try {
            reg.codec().encode(buf, (T) payload);
            T received = reg.codec().decode(buf);
            if (buf.isReadable()) {
                throw new IllegalStateException(buf.readableBytes() + " bytes left unread decoding " + payload.type());
            }
            reg.handler().handle(received, context);
        } finally {
            buf.release();
        }
    }
}
