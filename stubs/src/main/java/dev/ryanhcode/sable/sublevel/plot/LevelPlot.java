// Stand-in for Sable's dev.ryanhcode.sable.sublevel.plot.LevelPlot (written from the mod's callers; not Sable code).
package dev.ryanhcode.sable.sublevel.plot;

import net.minecraft.world.level.ChunkPos;

/** The square of chunks that stores a sub-level's blocks, from chunkMin to chunkMax inclusive. */
public class LevelPlot {
    private final ChunkPos chunkMin;
    private final ChunkPos chunkMax;

    public LevelPlot(ChunkPos chunkMin, ChunkPos chunkMax) {
        this.chunkMin = chunkMin;
        this.chunkMax = chunkMax;
    }

    public ChunkPos getChunkMin() { return chunkMin; }
    public ChunkPos getChunkMax() { return chunkMax; }
}
