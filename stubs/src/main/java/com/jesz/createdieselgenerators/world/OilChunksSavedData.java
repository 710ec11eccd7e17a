// Stand-in for Create Diesel Generators' com.jesz.createdieselgenerators.world.OilChunksSavedData
// (written from the mod's callers; not Create Diesel Generators code).
package com.jesz.createdieselgenerators.world;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

/** Oil under the ground, per chunk: about one chunk in five holds oil, each with its own amount. */
public class OilChunksSavedData {
    public static final int OIL_CHANCE_PERCENT = 20;
    public static final int MIN_AMOUNT = 1_000;
    public static final int MAX_AMOUNT = 10_000;

    /** The oil a chunk starts with (0 when it has none), fixed by the chunk and its dimension. */
    public static int getBaseOilAmount(ServerLevel level, ChunkPos pos) {
        long h = pos.toLong() * 0x9E3779B97F4A7C15L ^ level.dimension().location().toString().hashCode();
        h ^= h >>> 31;
        h *= 0xBF58476D1CE4E5B9L;
        h ^= h >>> 29;
        if (Math.floorMod(h, 100) >= OIL_CHANCE_PERCENT) return 0;
        return MIN_AMOUNT + (int) Math.floorMod(h >>> 8, MAX_AMOUNT - MIN_AMOUNT + 1);
    }
}
