/*
 * Carries a full snapshot of tick-divisor settings from server to client and stores it in
 * ClientTickManager on arrival. STREAM_CODEC writes the four record fields in order as two
 * var-ints, a string-to-int map and a string list. On decoding, it rebuilds the record through its
 * canonical constructor. handle defers the store through enqueueWork instead of applying it
 * directly.
 */
package com.example.createtickcontroller.network;

import com.example.createtickcontroller.CreateTickController;
import com.example.createtickcontroller.client.ClientTickManager;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Packet to sync tick divisor settings from server to client
 */
public record TickDivisorSyncPacket(
        int globalTickDivisor,
        int globalSyncDivisor,
        Map<String, Integer> typeTickDivisors,
        List<String> blacklistedTypes
) implements CustomPacketPayload {

    /**
     * This id pairs the payload with its codec and handler, so server and client must register the
     * same namespace and path.
     */
    public static final Type<TickDivisorSyncPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("createtickcontroller", "tick_divisor_sync")
    );

    /**
     * The codec's field order is the wire order, so the server and client need identically ordered
     * codecs to read each other's packets. VAR_INT writes small numbers compactly; a divisor of 4
     * takes one byte. The map is decoded into a HashMap, so the received entry order is not
     * preserved.
     */
    public static final StreamCodec<ByteBuf, TickDivisorSyncPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT,
            TickDivisorSyncPacket::globalTickDivisor,
            ByteBufCodecs.VAR_INT,
            TickDivisorSyncPacket::globalSyncDivisor,
            ByteBufCodecs.map(
                    HashMap::new,
                    ByteBufCodecs.STRING_UTF8,
                    ByteBufCodecs.VAR_INT
            ),
            TickDivisorSyncPacket::typeTickDivisors,
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()),
            TickDivisorSyncPacket::blacklistedTypes,
            TickDivisorSyncPacket::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(TickDivisorSyncPacket packet, IPayloadContext context) {
        // The lambda is queued to run on the client's main thread, not on the network thread that
        // decoded the packet.
        context.enqueueWork(() -> {
            // Store the synced values on the client
            ClientTickManager.setDivisors(
                    packet.globalTickDivisor,
                    packet.globalSyncDivisor,
                    packet.typeTickDivisors,
                    packet.blacklistedTypes
            );
            // Only the entry counts of the map and the list are logged, not their contents.
            CreateTickController.LOGGER.debug(
                    "Received tick divisor sync: global={}, types={}, blacklisted={}",
                    packet.globalTickDivisor,
                    packet.typeTickDivisors.size(),
                    packet.blacklistedTypes.size()
            );
        });
    }
}
