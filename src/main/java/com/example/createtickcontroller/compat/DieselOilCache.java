package com.example.createtickcontroller.compat;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;

/**
 * Caches resolved oil quantities per chunk so lookups are a primitive map access.
 *
 * <p>Keyed by ServerLevel identity (IdentityHashMap) and a packed chunk position — chunk
 * coordinates repeat across dimensions so a level discriminator is required.
 * {@link #clear()} drops the cache for all levels.</p>
 */
public final class DieselOilCache {

    /** Sentinel for "not in cache". */
    private static final int NO_VALUE = Integer.MIN_VALUE;

    private static final Map<ServerLevel, Long2IntOpenHashMap> CACHE = new IdentityHashMap<>();

    private DieselOilCache() {}

    /** Cached oil amount for a chunk, or {@code NO_VALUE} on miss. */
    public static int get(ServerLevel level, long chunkPos) {
        Long2IntOpenHashMap map = CACHE.get(level);
        return map == null ? NO_VALUE : map.getOrDefault(chunkPos, NO_VALUE);
    }

    public static void put(ServerLevel level, long chunkPos, int amount) {
        CACHE.computeIfAbsent(level, l -> {
            Long2IntOpenHashMap m = new Long2IntOpenHashMap();
            m.defaultReturnValue(NO_VALUE);
            return m;
        }).put(chunkPos, amount);
    }

    public static boolean isMiss(int value) {
        return value == NO_VALUE;
    }

    public static void clear() {
        CACHE.clear();
    }
}
