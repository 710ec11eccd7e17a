// Stand-in for Minecraft's net.minecraft.server.level.ChunkHolder (written from the mod's callers; not Mojang code).
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.LevelChunk;

/** The server's handle on one chunk: its chunk once loaded, and whether it is ticking. */
public class ChunkHolder {
    private LevelChunk chunk;
    private boolean ticking;

    /** The chunk if it is loaded and ticking, else null. */
    public LevelChunk getTickingChunk() { return ticking ? chunk : null; }

    /** The chunk if it is loaded (so sent to players), else null. */
    public LevelChunk getChunkToSend() { return chunk; }

    public void setChunk(LevelChunk chunk, boolean ticking) {
        this.chunk = chunk;
        this.ticking = chunk != null && ticking;
    }
}
