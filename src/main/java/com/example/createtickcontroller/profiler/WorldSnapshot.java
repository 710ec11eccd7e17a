package com.example.createtickcontroller.profiler;

import com.example.createtickcontroller.compat.SableCompat;
import com.example.createtickcontroller.mixin.ChunkMapAccessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ChunkHolder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;

/**
 * Server-side capture of the map's state: which chunks tick or are loaded in each dimension,
 * plus players and Sable ships as live markers.
 *
 * <p>Everything is gated on {@link TickProfiler#isActive()}, so the chunk walks cost nothing when
 * no one is looking. Captures run on the game thread and build <em>fresh</em> arrays/collections
 * that are published by swapping the volatile fields, so readers on other threads never observe
 * a map being mutated concurrently.
 *
 * <p><b>Chunk maps.</b> We read {@link ChunkMapAccessor}'s visible chunk holders once per
 * {@link #SNAPSHOT_INTERVAL}. Ticking = holder has a ticking chunk; loaded = not ticking, but the
 * holder has a chunk to send.
 *
 * <p><b>Entities</b> (players, ships) are re-read every {@link #ENTITY_INTERVAL} ticks — they move,
 * so they are refreshed more often than the chunk maps.
 */
public class WorldSnapshot {

    /** Refresh the chunk maps every this many server ticks (≈5 s). */
    public static final int SNAPSHOT_INTERVAL = 100;
    /** Refresh player/ship markers every this many server ticks (≈1 s). */
    public static final int ENTITY_INTERVAL = 20;

    /** A player marker: which dimension + where (x/z are enough for a top-down overlay). */
    public record PlayerMark(String dim, String name, double x, double z) {}

    // ── Chunk maps ──────────────────────────────────────────────────────────────
    // Replaced each snapshot with fresh maps of packed ChunkPos longs, never mutated afterwards.
    public static volatile Map<String, long[]> tickingChunks = Map.of();
    public static volatile Map<String, long[]> loadedChunks = Map.of();
    /** Bumped once per chunk capture so the UI can invalidate cached chunk overlays. */
    public static volatile long chunkLayerVersion = 0L;

    // ── Entities ────────────────────────────────────────────────────────────────
    public static volatile List<PlayerMark> players = List.of();
    public static volatile List<SableCompat.ShipInfo> ships = List.of();
    /** Held ships, as reported by {@link SableCompat#collectHeldShips}. */
    public static volatile List<SableCompat.HeldShipInfo> heldShips = List.of();

    // Start saturated so the first poll captures immediately instead of waiting an interval.
    private static int ticksSinceSnapshot = SNAPSHOT_INTERVAL;
    private static int ticksSinceEntitySnapshot = ENTITY_INTERVAL;

    /** Called once per server tick; near-free while profiling is off. */
    public static void serverTick(MinecraftServer server) {
        if (!TickProfiler.isActive()) return;
        if (++ticksSinceEntitySnapshot >= ENTITY_INTERVAL) {
            ticksSinceEntitySnapshot = 0;
            captureEntities(server);
        }
        if (++ticksSinceSnapshot >= SNAPSHOT_INTERVAL) {
            ticksSinceSnapshot = 0;
            captureChunks(server);
        }
    }

    private static void captureChunks(MinecraftServer server) {
        // HashMap keyed by dimension id strings; the per-dimension long[] are fully filled
        // arrays we never mutate afterwards.
        Map<String, long[]> ticking = new HashMap<>();
        Map<String, long[]> loaded = new HashMap<>();

        for (ServerLevel level : server.getAllLevels()) {
            String dim = level.dimension().location().toString();
            var map = ((ChunkMapAccessor) level.getChunkSource().chunkMap)
                    .createTickController$getVisibleChunkMap();
            long[] tick = new long[map.size()];
            long[] load = new long[map.size()];
            int t = 0, l = 0;
            for (var e : map.long2ObjectEntrySet()) {
                ChunkHolder holder = e.getValue();
                if (holder.getTickingChunk() != null) {
                    tick[t++] = e.getLongKey();
                } else if (holder.getChunkToSend() != null) {
                    load[l++] = e.getLongKey();
                }
            }
            ticking.put(dim, Arrays.copyOf(tick, t));
            loaded.put(dim, Arrays.copyOf(load, l));
        }

        tickingChunks = ticking;
        loadedChunks = loaded;
        chunkLayerVersion++;
    }

    private static void captureEntities(MinecraftServer server) {
        List<PlayerMark> marks = new ArrayList<>();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            marks.add(new PlayerMark(player.level().dimension().location().toString(),
                    player.getGameProfile().getName(), player.getX(), player.getZ()));
        }
        players = List.copyOf(marks);
        ships = SableCompat.collectShips(server);
        heldShips = SableCompat.collectHeldShips(server);
    }

    // ─── Packed-long helpers (format = ChunkPos.asLong) ─────────────────────────

    public static int chunkX(long packed) { return ChunkPos.getX(packed); }
    public static int chunkZ(long packed) { return ChunkPos.getZ(packed); }

    /** Wipe all captured state. */
    public static void clear() {
        tickingChunks = Map.of();
        loadedChunks = Map.of();
        players = List.of();
        ships = List.of();
        heldShips = List.of();
        ticksSinceSnapshot = SNAPSHOT_INTERVAL;
        ticksSinceEntitySnapshot = ENTITY_INTERVAL;
    }
}
