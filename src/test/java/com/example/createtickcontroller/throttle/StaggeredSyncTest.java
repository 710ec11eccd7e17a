package com.example.createtickcontroller.throttle;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.example.createtickcontroller.TickControllerManager;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import gamehost.GameHost;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** With a sync divisor, notifyUpdate() sends go out on each block entity's staggered tick; none is lost. */
class StaggeredSyncTest {
    @TempDir Path dir;

    @Test
    void syncsGoOutOnceOnTheirStaggeredTickAndRemovedOnesAreDropped() throws Exception {
        List<String> world = new ArrayList<>(List.of("player Dev 0 64 0 op"));
        for (int y = 64; y < 69; y++) world.add("be com.simibubi.create.content.kinetics.millstone.MillstoneBlockEntity 1 " + y + " 0");
        GameHost host = GameHost.start(dir, world);
        SmartBlockEntity[] mills = new SmartBlockEntity[5];
        for (int i = 0; i < 5; i++) mills[i] = host.serverBe(1, 64 + i, 0);
        mills[0].notifyUpdate();
        assertEquals(1, mills[0].sentCount, "sync divisor 1: sent at once");

        host.run("/tickcontrol global sync 4");
        while (TickControllerManager.getTickCounter() % 4 != 1) host.tick();
        long[] sentAt = new long[5];
        int[] before = new int[5];
        for (int i = 0; i < 5; i++) {
            before[i] = mills[i].sentCount;
            mills[i].notifyUpdate();
            if (mills[i].sentCount > before[i]) sentAt[i] = TickControllerManager.getTickCounter();
        }
        mills[0].notifyUpdate(); // still queued: goes out once
        host.level.removeBlockEntity(new BlockPos(1, 68, 0));
        for (int t = 0; t < 8; t++) {
            host.tick();
            for (int i = 0; i < 5; i++) {
                if (sentAt[i] == 0 && mills[i].sentCount > before[i]) sentAt[i] = TickControllerManager.getTickCounter();
            }
        }
        for (int i = 0; i < 4; i++) {
            assertEquals(1, mills[i].sentCount - before[i], "y=" + (64 + i) + " sent once");
            assertEquals(0, (sentAt[i] + 64 + i) % 4, "y=" + (64 + i) + " sent on its staggered tick");
        }
        assertEquals(1, sentAt[3] % 4, "y=67 was on its tick: sent at once");
        assertEquals(0, mills[4].sentCount - before[4], "removed block entity dropped");
        host.stop();
    }
}
