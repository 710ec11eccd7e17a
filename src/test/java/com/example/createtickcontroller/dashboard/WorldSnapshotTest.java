/*
 * Checks that WorldSnapshot holds nothing until the profiler is on. From then on it publishes, per
 * dimension, the ticking chunks and the loaded-but-not-ticking chunks as packed longs, refreshed
 * every 100 ticks with a version number. It also publishes player markers every 20 ticks, and
 * empty ship lists when Sable is absent even though a ship line is given.
 */
package com.example.createtickcontroller.dashboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.createtickcontroller.profiler.WorldSnapshot;
import com.example.createtickcontroller.profiler.WorldSnapshot.PlayerMark;

import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

/** While profiling: ticking and loaded chunks per dimension, player markers, ships (none without Sable). */
class WorldSnapshotTest extends DashboardCase {

    @Test
    void capturesChunkLayersPerDimensionAndPlayersWhileProfiling() throws Exception {
        start("player Dev 0 64 0", "ship Airship 40 70 40 56 80 60"); // no mod sable
        ServerLevel nether = host.server.addLevel(new ServerLevel(host.server, Level.NETHER));
        // The assertions below expect this to give one ticking nether chunk at 10,-3 and eight
        // loaded chunks around it.
        nether.loadArea(10, -3, 0, 1);
        host.tick(5);
        // Five ticks with the profiler off leave the snapshot empty.
        assertTrue(WorldSnapshot.tickingChunks.isEmpty() && WorldSnapshot.players.isEmpty(), "nothing while not profiling");

        host.run("/tickcontrol profile on");
        host.tick();
        long version = WorldSnapshot.chunkLayerVersion;
        Map<String, long[]> ticking = WorldSnapshot.tickingChunks, loaded = WorldSnapshot.loadedChunks;
        // A simulation distance of 4 around chunk 0,0 gives 9 x 9 = 81 ticking chunks.
        assertEquals(81, ticking.get(OVERWORLD).length, "simulation distance 4 around the player");
        // A view distance of 6 gives 13 x 13 = 169 loaded chunks. The loaded list excludes the 81
        // ticking ones, leaving 88.
        assertEquals(13 * 13 - 81, loaded.get(OVERWORLD).length, "view distance 6, not ticking");
        // Chunk 4,-4 is a corner of the ticking square, -6,5 lies inside the loaded ring, and 5,0
        // is just outside the ticking radius.
        assertTrue(contains(ticking.get(OVERWORLD), 4, -4) && contains(loaded.get(OVERWORLD), -6, 5)
                && !contains(ticking.get(OVERWORLD), 5, 0));
        long[] netherTicking = ticking.get("minecraft:the_nether");
        assertEquals(1, netherTicking.length);
        // chunkX and chunkZ unpack the coordinates stored in one long.
        assertEquals(10, WorldSnapshot.chunkX(netherTicking[0]));
        assertEquals(-3, WorldSnapshot.chunkZ(netherTicking[0]));
        assertEquals(8, loaded.get("minecraft:the_nether").length);
        assertEquals(List.of(new PlayerMark(OVERWORLD, "Dev", 0.0, 0.0)), WorldSnapshot.players);
        assertEquals(List.of(), WorldSnapshot.ships);
        assertEquals(List.of(), WorldSnapshot.heldShips);

        host.player.setPos(100, 64, -20);
        nether.loadArea(30, 30, 0, 0);
        host.tick(20);
        // After 20 ticks the marker shows the new position, while the chunk layers are not yet
        // rebuilt.
        assertEquals(List.of(new PlayerMark(OVERWORLD, "Dev", 100.0, -20.0)), WorldSnapshot.players, "markers every 20 ticks");
        assertEquals(version, WorldSnapshot.chunkLayerVersion, "chunk layers every 100 ticks");
        host.tick(80);
        // Eighty more ticks complete 100, so the layers are rebuilt: the version rises by one and
        // the new nether chunk appears.
        assertEquals(version + 1, WorldSnapshot.chunkLayerVersion);
        assertEquals(2, WorldSnapshot.tickingChunks.get("minecraft:the_nether").length);

        List<String> ships = host.run("/tickcontrol ships");
        // Without Sable, detection reports the missing mod id and the list is empty.
        assertEquals("Detection: Sable not detected (modid 'sable' absent)", ships.get(1));
        assertEquals("Nothing to list - see detection status above and the server log.", ships.get(2));
    }

    /**
     * Compares each entry with ChunkPos.asLong, the same packing that chunkX and chunkZ unpack.
     */
    static boolean contains(long[] chunks, int cx, int cz) {
        for (long c : chunks) if (c == ChunkPos.asLong(cx, cz)) return true;
        return false;
    }
}
