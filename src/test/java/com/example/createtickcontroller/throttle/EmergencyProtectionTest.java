/*
 * Simulates server load by filling the server's recorded tick times before each tick, then checks
 * how the emergency overlay divisor responds. It should rise while ticks are slow, stop at
 * maxDivisor from the config file, fall below the recovery time and hold between recovery and
 * threshold. The tests also check that machines run at the overlay divisor and that the status and
 * emergency commands report it. Pause, resume, reset and disabling in the config are covered as
 * well. Each test drives its host through lag and checks command output with assertLines.
 */
package com.example.createtickcontroller.throttle;

import static com.example.createtickcontroller.TickControllerManager.getEmergencyOverlay;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.createtickcontroller.config.TickControllerConfig;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import gamehost.GameHost;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Emergency MSPT protection: the measured tick times drive the overlay divisor; commands report and steer it. */
class EmergencyProtectionTest {
    @TempDir Path dir;
    GameHost host;

    /** Runs ticks as if each of the last 100 server ticks had taken {@code ms} milliseconds. */
    void lag(long ms, int ticks) {
        for (int i = 0; i < ticks; i++) {
            // Filling the whole tick-time history makes any average taken over it exactly ms.
            Arrays.fill(host.server.getTickTimesNanos(), ms * 1_000_000L);
            host.tick();
        }
    }

    void start(String... world) throws Exception {
        host = GameHost.start(dir, List.of(world));
        host.run("/tickcontrol reset"); // the emergency state of an earlier test in this JVM
    }

    void assertLines(String command, String... lines) {
        List<String> out = host.run(command);
        for (String line : lines) assertTrue(out.contains(line), line + " in " + out);
    }

    @Test
    void slowTicksRaiseTheOverlayAndFastOnesLowerIt() throws Exception {
        Path config = dir.resolve("world/serverconfig/createtickcontroller-server.toml");
        Files.createDirectories(config.getParent());
        // The file is written before start so the server loads it; maxDivisor 5 caps the overlay.
        Files.writeString(config, "[emergency]\nmaxDivisor = 5\n");
        start("player Dev 0 64 0 op", "be com.simibubi.create.content.kinetics.millstone.MillstoneBlockEntity 1 64 0");
        lag(80, 10);
        // Ten ticks at 80 ms raise the overlay from 1 to 3.
        assertEquals(3, getEmergencyOverlay(), "+increment every updateInterval ticks");
        assertLines("/tickcontrol emergency", "Status: ACTIVE", "Emergency Divisor: 3",
                "Effective Divisor: 3 = max(manual 1, emergency)");
        lag(80, 20);
        assertEquals(5, getEmergencyOverlay(), "up to maxDivisor from the config file");
        // 80 ms per tick gives 1000 / 80 = 12.5 TPS, the figure in the status line.
        assertLines("/tickcontrol status", "Global Tick Divisor: 5 (1/5 ticks) [manual 1 + emergency 5]",
                "Emergency: ACTIVE (12.5 TPS, 80ms, overlay=5)");
        SmartBlockEntity mill = host.serverBe(1, 64, 0);
        int before = mill.ticksRun;
        lag(80, 10);
        // At overlay 5, 10 ticks let the millstone run twice.
        assertEquals(2, mill.ticksRun - before, "machines run at the overlay divisor");

        lag(10, 10);
        assertEquals(4, getEmergencyOverlay(), "-decrement below recoveryMspt");
        lag(50, 20);
        // At 50 ms the time is neither slow nor fast enough to move the overlay.
        assertEquals(4, getEmergencyOverlay(), "held between recovery and threshold");
        host.stop();
    }

    @Test
    void pauseResumeResetAndDisabling() throws Exception {
        start("player Dev 0 64 0 op");
        // Twenty slow ticks bring the overlay to 5 here as well.
        lag(80, 20);
        assertEquals(5, getEmergencyOverlay());
        assertLines("/tickcontrol emergency pause", "Emergency system paused - divisor frozen at current value");
        assertLines("/tickcontrol emergency pause", "Emergency system is already paused.");
        lag(10, 20);
        assertEquals(5, getEmergencyOverlay(), "frozen while paused");
        assertLines("/tickcontrol status", "Emergency: PAUSED (12.5 TPS, 80ms, overlay=5)");
        assertLines("/tickcontrol emergency", "Status: PAUSED (manual override)");
        assertLines("/tickcontrol emergency resume", "Emergency system resumed");
        lag(10, 1);
        assertEquals(4, getEmergencyOverlay(), "re-evaluated on the first tick after resume");

        // Manual divisor 2 shows that the emergency reset leaves the manual value in place.
        host.run("/tickcontrol global tick 2");
        assertLines("/tickcontrol emergency reset", "Emergency divisor reset to 1 - manual global divisor is untouched");
        assertLines("/tickcontrol emergency", "Emergency Divisor: 1", "Effective Divisor: 2 = max(manual 2, emergency)");

        lag(80, 10);
        assertEquals(3, getEmergencyOverlay());
        TickControllerConfig.emergencyEnabled = false;
        // Once disabled, a single tick drops the overlay straight to 1 instead of stepping it
        // down.
        lag(80, 1);
        assertEquals(1, getEmergencyOverlay(), "disabled in config: overlay back to 1");
        assertLines("/tickcontrol emergency", "Enabled: No", "Effective Divisor: 2 = max(manual 2, emergency)");
        assertLines("/tickcontrol emergency pause", "Emergency mode is not enabled in config.");
        host.stop();
    }
}
