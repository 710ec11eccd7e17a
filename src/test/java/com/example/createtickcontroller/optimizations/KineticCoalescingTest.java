/*
 * Checks, on a small kinetic network built through HostCase, that stress and capacity
 * recalculations requested during a tick are merged into one run of each per network. It also
 * checks that capacity is settled before stress, so a member never briefly sees stress above an
 * outdated capacity. A further check covers turning coalesceKineticUpdates off, which makes a
 * speed change recalculate at once. The capacityUpdates and stressUpdates counters on
 * KineticNetwork show how many recalculations actually ran.
 */
package com.example.createtickcontroller.optimizations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.example.createtickcontroller.config.TickControllerConfig;
import com.simibubi.create.content.kinetics.KineticNetwork;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

/** Stress and capacity recalculations asked for during a tick run once per network at its end. */
class KineticCoalescingTest extends HostCase {
    static final String KINETIC = "be com.simibubi.create.content.kinetics.base.KineticBlockEntity ";
    /**
     * All three share network id 7 and only the first gives capacity, so at speed 16 capacity is 8
     * × 16 = 128 and stress is 3 × 16 = 48, one unit of impact each.
     */
    static final String[] NETWORK = {KINETIC + "0 0 0 stressCapacity=8 speed=16 network=7",
            KINETIC + "1 0 0 speed=16 network=7", KINETIC + "2 0 0 speed=16 network=7"};

    @Test
    void networkRecalculatesOncePerTick() throws Exception {
        start(NETWORK);
        host.tick();                            // all three join: 1 capacity and 3 stress updates asked for
        KineticBlockEntity member = host.serverBe(2, 0, 0);
        KineticNetwork network = member.getOrCreateNetwork();
        assertEquals(3, network.getSize());
        // Four recalculations were asked for during the tick, yet only one run of each kind
        // happened.
        assertEquals(1, network.capacityUpdates);
        assertEquals(1, network.stressUpdates);
        assertEquals(128f, member.getNetworkCapacity());
        assertEquals(48f, member.getNetworkStress());
    }

    @Test
    void capacityRunsBeforeStressAndTheSwitchRunsThemAtOnce() throws Exception {
        start(NETWORK[0]);
        boolean[] overstressed = {false};
        // This anonymous subclass records whether any update it receives shows stress above
        // capacity, which is what stress recalculated against the old capacity would report.
        KineticBlockEntity probe = new KineticBlockEntity(null, new BlockPos(1, 0, 0), null) {
            @Override
            public void updateFromNetwork(float maxStress, float currentStress, int networkSize) {
                super.updateFromNetwork(maxStress, currentStress, networkSize);
                overstressed[0] |= maxStress < currentStress;
            }
        };
        host.level.setBlockEntity(probe);
        probe.setSpeed(16);
        probe.joinNetwork(7);
        host.tick();                            // capacity 128, stress 32
        KineticBlockEntity source = host.serverBe(0, 0, 0);
        KineticNetwork network = source.getOrCreateNetwork();
        probe.stressImpact = 12;
        // Capacity becomes 8 × 32 = 256 and stress becomes 32 + 12 × 16 = 224; that is above the
        // old 128, so running stress first would overstress the probe.
        source.setSpeed(32);                    // capacity 256, stress 224: above the old capacity
        // Outside a tick the request is only queued, so the count is still the one from the first
        // tick.
        assertEquals(1, network.stressUpdates);
        host.tick();
        assertEquals(2, network.stressUpdates);
        assertEquals(224f, probe.getNetworkStress());
        assertFalse(overstressed[0]);

        // With coalescing off, setSpeed recalculates immediately without a tick, and stress
        // becomes 32 + 12 × 8 = 128.
        TickControllerConfig.coalesceKineticUpdates = false;
        probe.setSpeed(8);
        assertEquals(3, network.stressUpdates);
        assertEquals(128f, probe.getNetworkStress());
    }
}
