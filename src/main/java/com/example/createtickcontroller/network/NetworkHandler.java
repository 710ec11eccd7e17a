/*
 * Registers the mod's single server-to-client payload and sends snapshots of the tick-divisor
 * settings held by TickControllerManager. Both sync methods build their packet through
 * createSyncPacket, so every send carries the full current state rather than only what changed.
 * The payload must be registered by onRegisterPayloadHandlers before either sync method can send
 * it.
 */
package com.example.createtickcontroller.network;

import com.example.createtickcontroller.CreateTickController;
import com.example.createtickcontroller.TickControllerManager;

import java.util.ArrayList;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class NetworkHandler {

    @SubscribeEvent
    public static void onRegisterPayloadHandlers(RegisterPayloadHandlersEvent event) {
        // The registrar namespace matches the namespace in TickDivisorSyncPacket.TYPE.
        PayloadRegistrar registrar = event.registrar("createtickcontroller");

        // Registered only for the client-bound direction, so the packet's handle runs on the
        // receiving client.
        registrar.playToClient(
                TickDivisorSyncPacket.TYPE,
                TickDivisorSyncPacket.STREAM_CODEC,
                TickDivisorSyncPacket::handle
        );

        CreateTickController.LOGGER.info("Registered network packets");
    }

    /**
     * Syncs tick divisor settings to all connected clients
     */
    public static void syncToAllClients() {
        TickDivisorSyncPacket packet = createSyncPacket();
        // A single snapshot object is built once and sent to all players.
        PacketDistributor.sendToAllPlayers(packet);
        CreateTickController.LOGGER.debug("Synced tick divisors to all clients");
    }

    /**
     * Syncs tick divisor settings to a specific player
     */
    public static void syncToPlayer(ServerPlayer player) {
        TickDivisorSyncPacket packet = createSyncPacket();
        // Intended for one player, for example to give a single player the current settings.
        PacketDistributor.sendToPlayer(player, packet);
        CreateTickController.LOGGER.debug("Synced tick divisors to player: {}", player.getName().getString());
    }

    /**
     * Reads the manager's current values at call time. The global value is the effective divisor,
     * not a raw setting. The blacklist is copied into an ArrayList to fit the packet's List field.
     */
    private static TickDivisorSyncPacket createSyncPacket() {
        return new TickDivisorSyncPacket(
                TickControllerManager.getEffectiveGlobalTickDivisor(),
                TickControllerManager.getGlobalSyncDivisor(),
                TickControllerManager.getAllTypeTickDivisors(),
                new ArrayList<>(TickControllerManager.getBlacklistedTypes())
        );
    }
}
