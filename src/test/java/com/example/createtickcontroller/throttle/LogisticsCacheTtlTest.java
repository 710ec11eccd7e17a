/*
 * Measures how long Create's logistics network summary stays cached as the effective tick divisor
 * changes, by counting server ticks until LogisticsManager.summariesComputed rises again.
 * summaryLifetime asks once for a fresh random network, then ticks and asks again until the
 * counter moves or 300 ticks pass, so a cache that never expired would read as 300.
 */
package com.example.createtickcontroller.throttle;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.example.createtickcontroller.TickControllerManager;
import com.example.createtickcontroller.config.TickControllerConfig;
import com.simibubi.create.content.logistics.packagerLink.LogisticsManager;

import gamehost.GameHost;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Create's logistics summary cache keeps entries 20 ticks per step of the effective divisor, at most 100. */
class LogisticsCacheTtlTest {
    @TempDir Path dir;
    GameHost host;

    /** Ticks until a freshly computed network summary is computed again. */
    int summaryLifetime() {
        UUID network = UUID.randomUUID();
        LogisticsManager.getSummaryOfNetwork(network);
        // Baseline taken after the first call has computed the summary; only a later recomputation
        // raises the counter above it.
        int computed = LogisticsManager.summariesComputed, ticks = 0;
        while (LogisticsManager.summariesComputed == computed && ticks < 300) {
            host.tick();
            ticks++;
            LogisticsManager.getSummaryOfNetwork(network);
        }
        return ticks;
    }

    @Test
    void summaryTimeoutFollowsTheEffectiveDivisor() throws Exception {
        host = GameHost.start(dir, List.of("player Dev 0 64 0 op"));
        TickControllerConfig.emergencyEnabled = false;
        assertEquals(20, summaryLifetime());
        host.run("/tickcontrol global tick 3");
        assertEquals(60, summaryLifetime());
        host.run("/tickcontrol global tick 10");
        // Divisor 10 would give 200 ticks; the cap holds it at 100.
        assertEquals(100, summaryLifetime(), "at most 100");
        host.run("/tickcontrol global tick 1");
        TickControllerManager.setEmergencyOverlay(2);
        assertEquals(40, summaryLifetime(), "the emergency overlay counts");
        host.run("/tickcontrol global tick 4");
        // The lifetime falls back to 20 only if reset clears both the global divisor of 4 and the
        // overlay of 2.
        host.run("/tickcontrol reset");
        assertEquals(20, summaryLifetime(), "back to 20 after reset");
        host.stop();
    }
}
