/*
 * Checks that with a sync divisor above 1, notifyUpdate() does not send at once but waits for the
 * tick whose phase matches the block entity's position, then sends once. A tank drained every tick
 * by the pump shows a divisor n gives 40 / n sends over 40 ticks; five millstones stacked at y =
 * 64..68 are then asked to sync at a known counter phase and the tick of each send is recorded;
 * the last step shows a send still queued at server stop does not go out after the next start.
 */
package com.example.createtickcontroller.throttle;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.example.createtickcontroller.TickControllerManager;
import com.example.createtickcontroller.config.TickControllerConfig;
import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import gamehost.GameHost;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** With a sync divisor, notifyUpdate() sends go out on each block entity's staggered tick: once per cycle, none lost. */
class StaggeredSyncTest {
    @TempDir Path dir;

    @Test
    void syncsGoOutOnceOnTheirStaggeredTickAndRemovedOnesAreDropped() throws Exception {
        List<String> world = new ArrayList<>(List.of("player Dev 0 64 0 op",
                "be com.simibubi.create.content.fluids.tank.FluidTankBlockEntity 8 63 8 fluid=water amount=8000",
                "be com.simibubi.create.content.fluids.pump.PumpBlockEntity 8 64 8 speed=32",
                "be com.simibubi.create.content.fluids.tank.FluidTankBlockEntity 8 65 8"));
        // Five mills in one column at consecutive y, so their phases modulo 4 differ, except y =
        // 68, which shares y = 64's.
        for (int y = 64; y < 69; y++) world.add("be com.simibubi.create.content.kinetics.millstone.MillstoneBlockEntity 1 " + y + " 0");
        GameHost host = GameHost.start(dir, world);
        TickControllerConfig.emergencyEnabled = false;
        SmartBlockEntity[] mills = new SmartBlockEntity[5];
        for (int i = 0; i < 5; i++) mills[i] = host.serverBe(1, 64 + i, 0);
        mills[0].notifyUpdate();
        assertEquals(1, mills[0].sentCount, "sync divisor 1: sent at once");

        FluidTankBlockEntity tank = host.serverBe(8, 63, 8); // drained every tick by the pump
        for (int n : new int[] {2, 4}) {
            host.run("/tickcontrol global sync " + n);
            int sent = tank.sentCount;
            host.tick(40);
            // Divisor 2 gives 20 sends and divisor 4 gives 10, although the tank changes on every
            // tick.
            assertEquals(40 / n, tank.sentCount - sent, "updated every tick, sync divisor " + n);
        }

        while (TickControllerManager.getTickCounter() % 4 != 1) host.tick();
        long[] sentAt = new long[5];
        int[] before = new int[5];
        for (int i = 0; i < 5; i++) {
            before[i] = mills[i].sentCount;
            mills[i].notifyUpdate();
            // A send that happened inside the call itself is dated with the current counter.
            if (mills[i].sentCount > before[i]) sentAt[i] = TickControllerManager.getTickCounter();
        }
        mills[0].notifyUpdate(); // still queued: goes out once
        // The y = 68 mill is removed while its send is still queued, three ticks before its phase
        // comes round.
        host.level.removeBlockEntity(new BlockPos(1, 68, 0));
        for (int t = 0; t < 8; t++) {
            host.tick();
            for (int i = 0; i < 5; i++) { // the queue is flushed before the counter moves on
                if (sentAt[i] == 0 && mills[i].sentCount > before[i]) sentAt[i] = TickControllerManager.getTickCounter() - 1;
            }
        }
        // Only the first four are checked here; the fifth was removed.
        for (int i = 0; i < 4; i++) {
            assertEquals(1, mills[i].sentCount - before[i], "y=" + (64 + i) + " sent once");
            assertEquals(0, (sentAt[i] + 64 + i) % 4, "y=" + (64 + i) + " sent on its staggered tick");
        }
        assertEquals(1, sentAt[3] % 4, "y=67 was on its tick: sent at once");
        assertEquals(0, mills[4].sentCount - before[4], "removed block entity dropped");

        while (TickControllerManager.getTickCounter() % 4 != 1) host.tick();
        // Counter is 1 mod 4, so y = 64 is off-phase (65 is not a multiple of 4) and this send is
        // still queued when the server stops.
        mills[0].notifyUpdate(); // queued when the server stops: not sent in the next world
        host.stop();
        host = GameHost.start(dir, world);
        host.tick(8);
        // mills[0] still refers to the block entity of the stopped world; its count stays at the
        // one send from the cycle above only if the queue was emptied at stop.
        assertEquals(before[0] + 1, mills[0].sentCount, "queue cleared at server stop");
        host.stop();
    }
}
