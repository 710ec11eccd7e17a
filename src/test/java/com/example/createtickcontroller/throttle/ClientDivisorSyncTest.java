/*
 * Changes the server's divisors and blacklist through /tickcontrol commands on a GameHost with an
 * op player, and after each change checks that the client's ClientTickManager holds the same
 * value. It covers the global tick and sync divisors, a per-type divisor, blacklist add and
 * remove, the emergency overlay (synced as the effective global divisor) and a full reset. It then
 * disconnects the player, changes values, reconnects and posts PlayerLoggedInEvent. The client
 * should then hold the current state, including the default blacklist.
 */
package com.example.createtickcontroller.throttle;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.example.createtickcontroller.TickControllerManager;
import com.example.createtickcontroller.client.ClientTickManager;
import com.example.createtickcontroller.config.TickControllerConfig;

import gamehost.GameHost;

import java.nio.file.Path;
import java.util.List;

import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Every divisor or blacklist change, and each join, reaches the client's ClientTickManager through the sync packet. */
class ClientDivisorSyncTest {
    @TempDir Path dir;

    @Test
    void clientHoldsTheServerValuesAfterEveryChangeAndOnJoin() throws Exception {
        GameHost host = GameHost.start(dir, List.of("player Dev 0 64 0 op",
                "be com.simibubi.create.content.kinetics.millstone.MillstoneBlockEntity 1 64 0",
                "be com.simibubi.create.content.kinetics.saw.SawBlockEntity 2 64 0"));
        // Turned off so that slow early ticks raise no emergency overlay that would hide the
        // manual values.
        TickControllerConfig.emergencyEnabled = false;
        host.tick();
        host.run("/tickcontrol global tick 3");
        assertEquals(3, ClientTickManager.getGlobalTickDivisor());
        host.run("/tickcontrol global sync 2");
        assertEquals(2, ClientTickManager.getGlobalSyncDivisor());
        host.run("/tickcontrol type MillstoneBlockEntity 5");
        assertEquals(5, ClientTickManager.getDivisorForType("MillstoneBlockEntity"));
        host.run("/tickcontrol blacklist add SawBlockEntity");
        // A blacklisted type reads as divisor 1 on the client.
        assertEquals(1, ClientTickManager.getDivisorForType("SawBlockEntity"));
        host.run("/tickcontrol blacklist remove SawBlockEntity");
        // Once removed from the blacklist, the type falls back to the global divisor 3.
        assertEquals(3, ClientTickManager.getDivisorForType("SawBlockEntity"));
        host.run("/tickcontrol type MillstoneBlockEntity reset");
        assertEquals(3, ClientTickManager.getDivisorForType("MillstoneBlockEntity"));
        // The overlay reaches the client on the next tick, so one tick runs before it is read.
        TickControllerManager.setEmergencyOverlay(7);
        host.tick();
        assertEquals(7, ClientTickManager.getGlobalTickDivisor(), "the effective divisor");
        host.run("/tickcontrol reset");
        assertEquals(1, ClientTickManager.getGlobalTickDivisor());
        assertEquals(1, ClientTickManager.getGlobalSyncDivisor());

        // Leave, change things meanwhile, join again: the joining player gets the current values.
        PacketDistributor.disconnect(host.player);
        host.run("/tickcontrol global tick 4");
        host.run("/tickcontrol type SawBlockEntity 6");
        // While the player is disconnected nothing arrives, so the client still holds 1.
        assertEquals(1, ClientTickManager.getGlobalTickDivisor());
        PacketDistributor.connect(new PacketDistributor.Connection(host.player, host.client::execute, () -> host.client.player));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(host.player));
        host.tick();
        assertEquals(4, ClientTickManager.getGlobalTickDivisor());
        assertEquals(6, ClientTickManager.getDivisorForType("SawBlockEntity"));
        // This type is never set in the test, so its 1 comes from the blacklist the server starts
        // with.
        assertEquals(1, ClientTickManager.getDivisorForType("PackagerBlockEntity"), "default blacklist");
        host.stop();
    }
}
