// Stand-in for Minecraft's net.minecraft.server.level.ChunkMap (written from the mod's callers; not Mojang code).
package net.minecraft.server.level;

import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;

import net.minecraft.world.level.chunk.LevelChunk;

/** The chunk holders of a level, keyed by packed ChunkPos (ChunkPos.asLong). */
public class ChunkMap {
    private final Long2ObjectLinkedOpenHashMap<ChunkHolder> visibleChunkMap = new Long2ObjectLinkedOpenHashMap<>();

    public ChunkHolder getVisibleChunkIfPresent(long pos) {
        return visibleChunkMap.get(pos);
    }

    /** Makes the chunk visible (creating its holder) as ticking or only loaded. */
    public ChunkHolder updateChunk(LevelChunk chunk, boolean ticking) {
        ChunkHolder holder = visibleChunkMap.computeIfAbsent(chunk.getPos().toLong(), k -> new ChunkHolder());
        holder.setChunk(chunk, ticking);
        return holder;
    }
}
