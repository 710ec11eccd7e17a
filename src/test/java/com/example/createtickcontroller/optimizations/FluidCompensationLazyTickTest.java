package com.example.createtickcontroller.optimizations;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;

import org.junit.jupiter.api.Test;

/** With Create: LazyTick loaded (it scales fluid transfers itself) there is no compensation; own JVM (cached probe). */
class FluidCompensationLazyTickTest extends HostCase {
    @Test
    void throttledPumpIsNotCompensated() throws Exception {
        String[] pumping = FluidCompensationTest.PUMPING;
        start("mods createlazytick", pumping[0], pumping[1], pumping[2]);
        host.run("/tickcontrol global tick 4");
        host.tick(40);
        // Forty ticks at divisor 4 give 10 pump runs of 16 mB each, so 160 mB. That is not the
        // compensated 640, because LazyTick does its own scaling.
        assertEquals(160, ((FluidTankBlockEntity) host.serverBe(0, 2, 0)).amount);
    }
}
