package com.example.createtickcontroller.optimizations;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;

import org.junit.jupiter.api.Test;

/** A throttled pump moves as much fluid per second as an unthrottled one (transferSpeed 16 mB a tick). */
class FluidCompensationTest extends HostCase {
    /**
     * Full water tank below, pump at speed 32, empty tank above. The LazyTick test reuses this so
     * that both tests measure the same setup.
     */
    static final String[] PUMPING = {
            "be com.simibubi.create.content.fluids.tank.FluidTankBlockEntity 0 0 0 fluid=water amount=8000",
            "be com.simibubi.create.content.fluids.pump.PumpBlockEntity 0 1 0 speed=32",
            "be com.simibubi.create.content.fluids.tank.FluidTankBlockEntity 0 2 0"};

    /** mB pumped into the upper tank during the given ticks. */
    int pumped(int ticks) {
        FluidTankBlockEntity target = host.serverBe(0, 2, 0);
        // The amount is read first because it is a live field; the difference afterwards counts
        // only these ticks.
        int before = target.amount;
        host.tick(ticks);
        return target.amount - before;
    }

    @Test
    void throttledPumpKeepsItsFlow() throws Exception {
        start(PUMPING);
        // Divisor 4 means the pump runs every 4th tick, so each run has to carry 4 × 16 mB to keep
        // the per-second flow.
        host.run("/tickcontrol global tick 4");
        assertEquals(640, pumped(40));          // 10 pump ticks of 64 mB
    }
}
