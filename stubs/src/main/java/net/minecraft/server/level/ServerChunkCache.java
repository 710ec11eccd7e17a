// Stand-in for Minecraft's net.minecraft.server.level.ServerChunkCache (written from the mod's callers; not Mojang code).
package net.minecraft.server.level;

/** A server level's chunk source; holds its chunk map. */
public class ServerChunkCache {
    public final ChunkMap chunkMap = new ChunkMap();
}
