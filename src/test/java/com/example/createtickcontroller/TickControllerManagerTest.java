/*
 * Tests TickControllerManager's static divisor logic directly, without a game. Each test advances
 * the shared tick counter with serverTick and asks shouldTickType whether a type at a position
 * runs on that tick. State is static, so resetAll runs before and after every test to keep tests
 * and other classes independent. The tests cover per-position phase spreading, the blacklist and
 * per-type overrides, the emergency overlay, clamping and fluid transfer compensation.
 */
package com.example.createtickcontroller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.createtickcontroller.config.TickControllerConfig;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TickControllerManagerTest {

    /**
     * Resetting after as well as before keeps divisors set here from leaking into other test
     * classes that share the static state.
     */
    @BeforeEach
    @AfterEach
    void reset() {
        TickControllerManager.resetAll();
    }

    /** Counts, over one full cycle of the divisor, how often the type ticks at position 0. */
    private static int ticksInCycle(String type, int cycle) {
        // The counter is advanced before each query. With divisor 4 and cycle 4, a regulated type
        // at position 0 yields 1, and an unthrottled one yields 4.
        int ticks = 0;
        for (int t = 0; t < cycle; t++) {
            TickControllerManager.serverTick();
            if (TickControllerManager.shouldTickType(type, null, 0L)) ticks++;
        }
        return ticks;
    }

    @Test
    void divisorRunsEachPositionOnceACycleAtItsOwnPhase() {
        TickControllerManager.setGlobalTickDivisor(4);
        Set<Long> phases = new HashSet<>();
        // Each position gets four consecutive ticks; the counter keeps running across positions,
        // which does not matter because phases are taken modulo 4.
        for (long pos = 0; pos < 4; pos++) {
            int runs = 0;
            for (int t = 0; t < 4; t++) {
                TickControllerManager.serverTick();
                if (TickControllerManager.shouldTickType("PumpBlockEntity", null, pos)) {
                    runs++;
                    phases.add(TickControllerManager.getTickCounter() % 4);
                }
            }
            assertEquals(1, runs, "position " + pos);
        }
        // Four distinct phases show the four positions are spread over the cycle rather than all
        // running on the same tick.
        assertEquals(4, phases.size(), "each position runs at a different tick of the cycle");
    }

    @Test
    void blacklistedTypeRunsEveryTickUntilGivenItsOwnDivisor() {
        TickControllerManager.setGlobalTickDivisor(4);
        // PackagerBlockEntity is blacklisted after resetAll, so it ignores the global divisor of 4
        // and runs 4 of 4 ticks.
        assertTrue(TickControllerManager.isBlacklisted("PackagerBlockEntity"));
        assertEquals(4, ticksInCycle("PackagerBlockEntity", 4));

        // A per-type divisor of 2 overrides the blacklist: 2 runs in 4 ticks.
        TickControllerManager.setTypeTickDivisor("PackagerBlockEntity", 2);
        assertEquals(2, ticksInCycle("PackagerBlockEntity", 4));

        TickControllerManager.setTypeTickDivisor("PackagerBlockEntity", 1);
        // With its own divisor of 1 it runs every tick, while FunnelBlockEntity, with no override,
        // still follows the global 4.
        assertEquals(4, ticksInCycle("PackagerBlockEntity", 4));
        assertEquals(1, ticksInCycle("FunnelBlockEntity", 4));
    }

    @Test
    void effectiveDivisorIsTheLargerOfGlobalAndEmergencyAndPerTypeIsNotScaled() {
        TickControllerManager.setGlobalTickDivisor(3);
        TickControllerManager.setEmergencyOverlay(5);
        // The effective divisor is the larger of global 3 and overlay 5, while
        // getGlobalTickDivisor keeps returning 3.
        assertEquals(5, TickControllerManager.getEffectiveGlobalTickDivisor());
        assertEquals(3, TickControllerManager.getGlobalTickDivisor());
        TickControllerManager.setTypeTickDivisor("SawBlockEntity", 2);
        // Saw's own divisor of 2 gives 5 runs in 10 ticks. The overlay does not scale it, since 2
        // × 5 would give 1 run in 10.
        assertEquals(5, ticksInCycle("SawBlockEntity", 10));
        TickControllerManager.setEmergencyOverlay(1);
        // An overlay of 1 drops out, and the effective divisor falls back to the global 3.
        assertEquals(3, TickControllerManager.getEffectiveGlobalTickDivisor());
    }

    @Test
    void divisorsAreClampedToOneThroughTwoHundred() {
        // Every setter clamps into 1..200: 0 and -2 become 1; 500, 999 and 1000 become 200.
        TickControllerManager.setGlobalTickDivisor(0);
        assertEquals(1, TickControllerManager.getGlobalTickDivisor());
        TickControllerManager.setGlobalTickDivisor(500);
        assertEquals(200, TickControllerManager.getGlobalTickDivisor());
        TickControllerManager.setGlobalSyncDivisor(-2);
        assertEquals(1, TickControllerManager.getGlobalSyncDivisor());
        TickControllerManager.setTypeTickDivisor("SawBlockEntity", 999);
        assertEquals(200, TickControllerManager.getTypeTickDivisor("SawBlockEntity"));
        TickControllerManager.setEmergencyOverlay(1000);
        assertEquals(200, TickControllerManager.getEmergencyOverlay());
    }

    @Test
    void fluidCompensationFollowsThePumpDivisorUpToTheCap() {
        TickControllerManager.setGlobalTickDivisor(3);
        // Compensation follows the divisor pumps run at: global 3 gives 3.
        assertEquals(3, TickControllerManager.getFluidTransferCompensation());
        TickControllerManager.setGlobalTickDivisor(10);
        // Global 10 exceeds the configured cap, so the cap is returned instead.
        assertEquals(TickControllerConfig.fluidCompensationCap, TickControllerManager.getFluidTransferCompensation());
        TickControllerManager.setTypeTickDivisor("PumpBlockEntity", 2);
        // A pump's own divisor of 2 replaces the global 10.
        assertEquals(2, TickControllerManager.getFluidTransferCompensation());
        TickControllerManager.resetType("PumpBlockEntity");
        // A blacklisted pump runs every tick, so nothing is compensated and the result is 1.
        TickControllerManager.addToBlacklist("PumpBlockEntity");
        assertEquals(1, TickControllerManager.getFluidTransferCompensation());
        TickControllerManager.removeFromBlacklist("PumpBlockEntity");
        // With the switch off the result is 1 whatever the divisor; the static flag is restored in
        // finally so later tests see it on.
        TickControllerConfig.fluidCompensation = false;
        try {
            assertEquals(1, TickControllerManager.getFluidTransferCompensation());
        } finally {
            TickControllerConfig.fluidCompensation = true;
        }
    }
}
