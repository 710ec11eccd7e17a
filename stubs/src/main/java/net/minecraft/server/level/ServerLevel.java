// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel (written from the mod's callers; not Mojang code).
package net.minecraft.server.level;

import dev.ryanhcode.sable.mixinterface.plot.SubLevelContainerHolder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;

import java.util.ArrayList;

/**
 * A level on the server: every chunk it makes is a ticking holder in its chunk map.
 * It carries Sable's sub-level container (SubLevelContainerHolder), as Sable adds it to server levels.
 */
public class ServerLevel extends Level implements SubLevelContainerHolder {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        this.chunkSource = new ServerChunkCache();
    }

    public ServerChunkCache getChunkSource() { return chunkSource; }

    @Override
    public LevelChunk getChunk(int cx, int cz) {
        LevelChunk chunk = super.getChunk(cx, cz);
        if (chunkSource.chunkMap.getVisibleChunkIfPresent(chunk.getPos().toLong()) == null) {
            chunkSource.chunkMap.updateChunk(chunk, true);
        }
        return chunk;
    }

    /** Loads the square of chunks around (cx, cz): ticking within tickingRadius, loaded only up to loadedRadius. */
    public void loadArea(int cx, int cz, int tickingRadius, int loadedRadius) {
        for (int x = cx - loadedRadius; x <= cx + loadedRadius; x++) {
            for (int z = cz - loadedRadius; z <= cz + loadedRadius; z++) {
                ChunkHolder holder = chunkSource.chunkMap.getVisibleChunkIfPresent(ChunkPos.asLong(x, z));
                if (holder != null && holder.getTickingChunk() != null) continue;
                boolean ticking = Math.max(Math.abs(x - cx), Math.abs(z - cz)) <= tickingRadius;
                chunkSource.chunkMap.updateChunk(super.getChunk(x, z), ticking);
            }
        }
    }

    /** Ticks the block entities of ticking chunks only (chunks in the loaded-only ring wait). */
    @Override
    public void tickBlockEntities() {
        for (LevelChunk chunk : new ArrayList<>(getChunks())) {
            ChunkHolder holder = chunkSource.chunkMap.getVisibleChunkIfPresent(chunk.getPos().toLong());
            if (holder != null && holder.getTickingChunk() == null) continue;
            for (LevelChunk.BoundTickingBlockEntity<?> ticker : chunk.getTickers()) {
                if (!ticker.isRemoved()) ticker.tick();
            }
        }
    }

    /** One game tick of this level: time advances, then every block entity ticks. */
    public void tick() {
        tickTime();
        tickBlockEntities();
    }

    @Override
    public String toString() {
        return "ServerLevel[" + dimension().location() + "]";
    }
}
