/*
 * Measures the server's average milliseconds per tick from its recorded tick times and, when the
 * emergency feature is enabled, adjusts an emergency divisor with hysteresis. The divisor is
 * pushed to TickControllerManager as its emergency overlay. Each tick it refreshes the reading but
 * only recomputes the divisor every configured number of ticks. A manual override freezes
 * everything: the reading, the divisor and the overlay stay as they were until the override is
 * lifted.
 */
package com.example.createtickcontroller;

import com.example.createtickcontroller.config.TickControllerConfig;

import net.minecraft.server.MinecraftServer;

/**
 * Monitors server MSPT (milliseconds per tick) directly from
 * MinecraftServer#getTickTimesNanos() and drives the emergency overlay
 * divisor automatically based on configured thresholds.
 * Called directly from ServerTickEvent.Post in CreateTickController.
 */
public class DynamicTickController {

    /**
     * Counts ticks since the divisor was last recomputed. It is reset to zero whenever an update
     * runs.
     */
    private static int ticksSinceLastEmergencyUpdate = 0;
    /**
     * Starts at 50 ms, the full budget of one tick at 20 TPS, so getters report a normal server
     * before the first reading.
     */
    private static double lastMspt = 50.0;

    private static int emergencyDivisor = 1;
    private static boolean emergencyActive = false;
    private static boolean manualOverride = false;

    /**
     * Called every server tick from CreateTickController.
     */
    public static void onServerTick(MinecraftServer server) {
        // With the override on, even the MSPT reading stops, so getLastMspt and getLastTps return
        // the last value seen before the override.
        if (manualOverride)
            return;

        lastMspt = getAverageTickTime(server);

        if (!TickControllerConfig.emergencyEnabled) {
            // The overlay is only pushed when something differs from the neutral state, so a
            // disabled feature does not resend 1 every tick.
            if (emergencyDivisor != 1 || emergencyActive) {
                emergencyDivisor = 1;
                emergencyActive = false;
                TickControllerManager.setEmergencyOverlay(1);
            }
            return;
        }

        ticksSinceLastEmergencyUpdate++;

        // An interval of 1 or less makes the divisor update on every tick.
        if (ticksSinceLastEmergencyUpdate >= TickControllerConfig.emergencyUpdateInterval) {
            ticksSinceLastEmergencyUpdate = 0;
            updateEmergencyDivisor();
            // Push the emergency divisor as the manager's overlay
            TickControllerManager.setEmergencyOverlay(emergencyDivisor);
        }
    }

    private static void updateEmergencyDivisor() {
        double threshold = TickControllerConfig.emergencyMsptThreshold;
        double recovery = TickControllerConfig.emergencyRecoveryMspt;
        int increment = TickControllerConfig.emergencyIncrement;
        int decrement = TickControllerConfig.emergencyDecrement;
        int maxDiv = TickControllerConfig.emergencyMaxDivisor;

        // Example with threshold 60, recovery 40, increment 2, decrement 1 and max 8: at 70 ms a
        // divisor of 1 becomes 3, and at 50 ms it stays 3. At 30 ms it drops to 2. The gap between
        // the two limits keeps the divisor from flapping.
        if (lastMspt > threshold) {
            emergencyActive = true;
            emergencyDivisor = Math.min(emergencyDivisor + increment, maxDiv);
        } else if (lastMspt < recovery && emergencyDivisor > 1) {
            emergencyDivisor = Math.max(emergencyDivisor - decrement, 1);
            if (emergencyDivisor <= 1) {
                emergencyActive = false;
            }
        }
    }

    private static double msptToTps(double mspt) {
        if (mspt <= 0.0)
            return 20.0;
        // Capped at 20. For example, 40 ms gives 25, which is capped to 20, and 100 ms gives 10.
        return Math.min(20.0, 1000.0 / mspt);
    }

    private static double getAverageTickTime(MinecraftServer server) {
        long[] tickTimes = server.getTickTimesNanos();
        if (tickTimes == null || tickTimes.length == 0)
            return 50.0;

        long sum = 0;
        int count = 0;
        for (long time : tickTimes) {
            // Entries of zero or less are skipped, so an empty tick-time buffer does not drag the
            // average down.
            if (time > 0) {
                sum += time;
                count++;
            }
        }
        if (count == 0)
            return 50.0;
        // The division is on longs before scaling, so the average is truncated to whole
        // nanoseconds. For example, a sum of 150,000,001 ns over 3 ticks gives 50,000,000 ns,
        // which becomes 50.0 ms.
        return (sum / count) / 1_000_000.0;
    }

    // ==================== API ====================

    public static double getLastTps() {
        return msptToTps(lastMspt);
    }

    public static double getLastMspt() {
        return lastMspt;
    }

    public static int getEmergencyDivisor() {
        return emergencyDivisor;
    }

    public static boolean isEmergencyActive() {
        return emergencyActive;
    }

    public static boolean isEmergencyEnabled() {
        return TickControllerConfig.emergencyEnabled && !manualOverride;
    }

    public static boolean isManualOverride() {
        return manualOverride;
    }

    public static void setManualOverride(boolean override) {
        manualOverride = override;
        if (!override) {
            // Setting the counter to the interval makes the next tick's increment reach the limit,
            // so the divisor is recomputed at once instead of after a full interval.
            ticksSinceLastEmergencyUpdate = TickControllerConfig.emergencyUpdateInterval;
        }
    }

    /**
     * Clears only the divisor and its active flag. The override, the tick counter and the last
     * reading are kept.
     */
    public static void resetEmergency() {
        emergencyDivisor = 1;
        emergencyActive = false;
        TickControllerManager.setEmergencyOverlay(1);
    }

    /**
     * Unlike resetEmergency, this also lifts the manual override and restores the counter and the
     * default reading.
     */
    public static void reset() {
        ticksSinceLastEmergencyUpdate = 0;
        lastMspt = 50.0;
        emergencyDivisor = 1;
        emergencyActive = false;
        manualOverride = false;
        TickControllerManager.setEmergencyOverlay(1);
    }
}
