/*
 * Places two fans and a gearbox and turns the profiler on. It checks the per-type, per-chunk and
 * per-position snapshots published after a 100-tick window, and the text of /tickcontrol inspect.
 * It also checks that ticks denied by a type divisor are not counted, and how the off and auto
 * modes behave.
 */
package com.example.createtickcontroller.dashboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.createtickcontroller.profiler.TickProfiler;
import com.example.createtickcontroller.profiler.TickProfiler.ChunkSnap;
import com.example.createtickcontroller.profiler.TickProfiler.PosSnap;
import com.example.createtickcontroller.profiler.TickProfiler.TypeSnap;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

/** /tickcontrol profile and inspect: what ticked (not ticks the throttle denied), every tick, published every 100 ticks. */
class ProfilerTest extends DashboardCase {
    static final String FAN_TYPE = "EncasedFanBlockEntity";

    @Test
    void profileOnMeasuresWhatTicksAndInspectListsIt() throws Exception {
        // The fans at x 4 and x 20 fall in chunks 0 and 1, and the gearbox at x 2 is also in chunk
        // 0. Chunk 0 therefore holds 2 blocks and chunk 1 holds 1.
        start("player Dev 0 64 0 op", FAN + "4 64 0 speed=32", FAN + "20 64 3 speed=32", GEARBOX + "2 64 0 speed=32");
        assertEquals(List.of("Profiler: inactive - mode: auto (active while the dashboard is open)"), host.run("/tickcontrol profile"));
        assertTrue(host.run("/tickcontrol inspect " + FAN_TYPE).get(0).startsWith("Profiler inactive - run /tickcontrol profile on"));

        assertEquals(List.of("Profiler mode set to on"), host.run("/tickcontrol profile on"));
        // After 200 ticks in on mode, the snapshots read below cover one full window of 100 ticks.
        host.tick(199);
        assertTrue(TickProfiler.isActive());
        host.tick();
        assertEquals(100, TickProfiler.getWindowLengthTicks(), "every tick is sampled");
        TypeSnap fans = TickProfiler.typeSnapshot.stream().filter(t -> t.type().equals(FAN_TYPE)).findFirst().orElseThrow();
        // Two fans each ticking in all 100 sampled ticks give 200.
        assertEquals(200, fans.ticks(), "two fans, each sampled 100 times");
        assertTrue(fans.nanos() > 0);
        // Only the fan and gearbox types ticked, so there are exactly two entries.
        assertEquals(2, TickProfiler.typeSnapshot.size());
        List<ChunkSnap> chunks = TickProfiler.chunkSnapshot;
        assertEquals(List.of(OVERWORLD, 2, OVERWORLD, 1), List.of(find(chunks, 0).dim(), find(chunks, 0).blocks(),
                find(chunks, 1).dim(), find(chunks, 1).blocks()), "blocks per chunk");
        assertEquals(3, TickProfiler.posSnapshot.size());
        PosSnap far = TickProfiler.posSnapshot.stream().filter(p -> p.x() == 20).findFirst().orElseThrow();
        assertEquals(List.of(OVERWORLD, 64, 3, FAN_TYPE, 100), List.of(far.dim(), far.y(), far.z(), far.type(), far.ticks()));

        List<String> inspect = host.run("/tickcontrol inspect " + FAN_TYPE);
        assertEquals("=== " + FAN_TYPE + " - measured instances ===", inspect.get(0));
        // With the divisor at 1, every server tick should tick the block, shown as 100%.
        assertEquals("Expected tick rate with current divisor (1): 100%", inspect.get(1));
        assertTrue(inspect.stream().anyMatch(l -> l.startsWith("  [20, 64, 3] overworld 100% (")), inspect.toString());
        assertTrue(host.run("/tickcontrol inspect ChestBlockEntity").get(2).startsWith("No measured instances"));

        for (int divisor : new int[] {5, 4}) { // throttled ticks are not counted, at odd and even divisors
            host.run("/tickcontrol type GearboxBlockEntity " + divisor);
            host.tick(100);
            Component row = chat("/tickcontrol inspect GearboxBlockEntity").get(2);
            // Under divisor 5 the gearbox ticks in 100 / 5 = 20% of server ticks, and under 4 in
            // 25%. The percentages come only from ticks that really ran.
            assertTrue(row.getString().startsWith("  [2, 64, 0] overworld " + 100 / divisor + "% ("), row.getString());
            // The first sibling of the row carries the percentage's colour, which must be green.
            assertTrue(row.getSiblings().get(0).getStyle().toString().contains("color=" + ChatFormatting.GREEN), "green");
        }

        host.run("/tickcontrol profile off");
        host.tick();
        assertFalse(TickProfiler.isActive());
        // Turning the profiler off also empties the snapshots, so old numbers are not shown.
        assertTrue(TickProfiler.typeSnapshot.isEmpty() && TickProfiler.posSnapshot.isEmpty(), "stale data hidden");
        host.run("/tickcontrol profile auto");
        host.tick();
        assertFalse(TickProfiler.isActive(), "auto: off until a dashboard polls");
        // touch() stands in for a dashboard poll, and after the next tick auto mode reports
        // active.
        TickProfiler.touch();
        host.tick();
        assertTrue(host.run("/tickcontrol profile").get(0).startsWith("Profiler: ACTIVE - mode: auto"));
    }

    /**
     * Matches on cx only, which is enough here because every placed block sits in a chunk with cz
     * 0.
     */
    static ChunkSnap find(List<ChunkSnap> chunks, int cx) {
        return chunks.stream().filter(c -> c.cx() == cx).findFirst().orElseThrow();
    }
}
