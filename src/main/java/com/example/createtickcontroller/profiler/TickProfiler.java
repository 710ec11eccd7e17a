package com.example.createtickcontroller.profiler;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Sampled, low-overhead aggregator of where block-entity ticking time goes.
 *
 * <p>It runs only while a poller keeps the session alive (see {@link #touch}) or while it is
 * explicitly forced, and samples only every {@link #SAMPLE_EVERY}th tick (see {@link #active}).
 * Everything is accumulated on the game thread and snapshotted at the end of every
 * {@link #WINDOW_TICKS}-tick window – readers only ever see the immutable snapshots, never the
 * live accumulators, so off-thread iteration can't race.
 *
 * <h3>Granularity</h3>
 * Every server level is profiled. Each sampled tick is attributed at <b>three</b> resolutions in
 * one pass: the <b>block-entity type</b> (which machine class burns the CPU), the <b>chunk</b>
 * (where in the dimension) and the <b>exact block position</b> (which specific machine is the
 * offender). Tracked positions are capped in total ({@link #MAX_POS_ENTRIES}); once the cap is
 * reached new positions are not tracked so a base with huge numbers of block entities can't blow
 * the heap.
 */
public class TickProfiler {

    /** Window length in ticks between snapshot publications. */
    public static final int WINDOW_TICKS = 100;
    /** Sample every Nth tick while profiling. */
    public static final int SAMPLE_EVERY = 1;

    /** True on sampled ticks; written by {@link #serverTick()} every server tick. */
    public static volatile boolean active = false;

    /** Keep-alive: profiling runs while a poller touched within this window (see {@link #touch}). */
    private static final long SESSION_TIMEOUT_MS = 60_000;

    /** Internal mutable accumulator (one per resolution); converted to immutable snapshots on publish. */
    static final class MutStats { long nanos; int ticks; }

    /** Internal mutable per-position accumulator, keyed by {@link BlockPos#asLong()} in {@link DimAcc#positions}. */
    static final class PosAcc { int x, y, z; String type; long nanos; int ticks; }

    /** Per-dimension accumulator, keyed by the level instance. */
    static final class DimAcc {
        final String name;
        final Long2ObjectOpenHashMap<MutStats> chunks = new Long2ObjectOpenHashMap<>();
        final Long2ObjectOpenHashMap<PosAcc> positions = new Long2ObjectOpenHashMap<>();

        DimAcc(String name) { this.name = name; }
    }

    /** Accumulators mutated by the game thread each sampled tick; never iterated cross-thread. */
    private static final IdentityHashMap<Level, DimAcc> dims = new IdentityHashMap<>();
    private static final HashMap<String, MutStats> types = new HashMap<>();
    private static int ticksInWindow = 0;
    private static int sampledTicksInWindow = 0;
    /** Global tick counter deciding which ticks are sampled. */
    private static int sampleTickCounter = 0;

    /** Hard ceiling on tracked block positions across all dimensions. On overflow new positions are
     * dropped; already-tracked ones keep accumulating. */
    private static final int MAX_POS_ENTRIES = 80_000;
    /** Total per-position entries across all dimensions this window (bounds worst-case heap use). */
    private static int posEntries = 0;

    public record TypeSnap(String type, long nanos, int ticks) {}

    /**
     * blocks is the number of tracked positions in the chunk, not its tick count.
     */
    public record ChunkSnap(String dim, int cx, int cz, long nanos, int blocks) {}

    /** One tracked block pos, its class and its measured load. */
    public record PosSnap(String dim, int x, int y, int z, String type, long nanos, int ticks) {}

    /** Immutable snapshot of the last completed {@value #WINDOW_TICKS}-tick window at each granularity. */
    public static volatile List<TypeSnap> typeSnapshot = List.of();
    public static volatile List<ChunkSnap> chunkSnapshot = List.of();
    /** Tracked block positions in the last window. */
    public static volatile List<PosSnap> posSnapshot = List.of();
    /** Sampled ticks in the window the snapshots cover (normaliser for nanos → ms/tick). */
    private static volatile long snapshotSampledTicks = WINDOW_TICKS / SAMPLE_EVERY;

    /**
     * Caches the simple name per class. Classes with the same simple name in different packages
     * therefore share one type entry.
     */
    private static final ClassValue<String> TYPE_NAMES = new ClassValue<>() {
        @Override protected String computeValue(Class<?> type) { return type.getSimpleName(); }
    };

    /** Called from the block-entity loop on the game thread; client-side levels are ignored. */
    public static void record(BlockEntity be, long nanos) {
        Level level = be.getLevel();
        // A block entity that is not yet placed in a level has no level and is skipped.
        if (level == null || level.isClientSide()) return;

        // Keyed by level identity; entries survive each window clear, so the dimension name string
        // is built only once per level until clear() runs.
        DimAcc dim = dims.get(level);
        if (dim == null) {
            dim = new DimAcc(level.dimension().location().toString());
            dims.put(level, dim);
        }

        // 1. Type aggregate (cheap, no allocation for known types).
        String type = TYPE_NAMES.get(be.getClass());
        MutStats ts = types.get(type);
        if (ts == null) types.put(type, ts = new MutStats());
        ts.nanos += nanos;
        ts.ticks++;

        // 2. Chunk aggregate.
        BlockPos pos = be.getBlockPos();
        // Arithmetic shift floors toward negative infinity, so block x = -1 maps to chunk -1 and x
        // = 17 to chunk 1, matching vanilla chunk coordinates.
        long chunkKey = ChunkPos.asLong(pos.getX() >> 4, pos.getZ() >> 4);
        MutStats cs = dim.chunks.get(chunkKey);
        if (cs == null) dim.chunks.put(chunkKey, cs = new MutStats());
        cs.nanos += nanos;
        cs.ticks++;

        // 3. Per-position aggregate, bounded.
        long posKey = pos.asLong();
        PosAcc pa = dim.positions.get(posKey);
        if (pa == null) {
            // The cap counts positions across every dimension and is reset only when accumulators
            // are cleared, so it limits each window rather than the whole session.
            if (posEntries >= MAX_POS_ENTRIES) return; // at cap: new positions are not tracked, type and chunk totals still count
            pa = new PosAcc();
            // Coordinates are kept so publish can report them without decoding the packed key.
            pa.x = pos.getX(); pa.y = pos.getY(); pa.z = pos.getZ();
            pa.type = type;
            dim.positions.put(posKey, pa);
            posEntries++;
        }
        pa.nanos += nanos;
        pa.ticks++;
    }

    /** Called once per server tick; advances the sampling counter and publishes on the window edge. */
    public static void serverTick() {
        // Profiling is engaged either by a recently touching poller or explicitly (forced).
        boolean on = forcedMode != null ? forcedMode : System.currentTimeMillis() - lastTouchMs < SESSION_TIMEOUT_MS;
        // Reacts only to transitions. Disengaging wipes accumulators and snapshots and returns
        // before the counter advances; engaging falls through and starts a fresh window.
        if (on != watching) {
            watching = on;
            if (!watching) {
                // Window aged out / disengaged: stop sampling and hide any stale maps.
                active = false;
                clearAccumulators();
                typeSnapshot = List.of();
                chunkSnapshot = List.of();
                posSnapshot = List.of();
                return;
            }
        }
        if (!watching) return;
        sampleTickCounter++;
        // With SAMPLE_EVERY = 1 every engaged tick is sampled.
        active = (sampleTickCounter % SAMPLE_EVERY) == 0;
        // Only count sampled ticks into the window – the snapshot normaliser has to match what was
        // actually measured, otherwise ms/tick silently halves the real load.
        if (active) sampledTicksInWindow++;
        ticksInWindow++;
        // publish() resets ticksInWindow through clearAccumulators, starting the next window.
        if (ticksInWindow >= WINDOW_TICKS) publish();
    }

    private static void publish() {
        // The local list shadows the field, which is why the field is qualified. Each list is
        // fully built before being assigned to its volatile, so readers never see a partly filled
        // snapshot.
        List<TypeSnap> types = new ArrayList<>(TickProfiler.types.size());
        TickProfiler.types.forEach((t, s) -> types.add(new TypeSnap(t, s.nanos, s.ticks)));
        List<ChunkSnap> chunks = new ArrayList<>();
        List<PosSnap> positions = new ArrayList<>();
        for (DimAcc dim : dims.values()) {
            // Per-chunk block counts derived from the position pass we're doing anyway – keeps the
            // recorded hot path time-only.
            Long2IntOpenHashMap blocksPerChunk = new Long2IntOpenHashMap();
            for (Long2ObjectMap.Entry<PosAcc> e : dim.positions.long2ObjectEntrySet()) {
                PosAcc pa = e.getValue();
                // Block counts come only from tracked positions, so once the position cap is hit a
                // chunk's count can be lower than the number of block entities whose time it
                // holds; a chunk with no tracked positions reports 0.
                blocksPerChunk.addTo(ChunkPos.asLong(pa.x >> 4, pa.z >> 4), 1);
                positions.add(new PosSnap(dim.name, pa.x, pa.y, pa.z, pa.type, pa.nanos, pa.ticks));
            }
            for (Long2ObjectMap.Entry<MutStats> e : dim.chunks.long2ObjectEntrySet()) {
                long key = e.getLongKey();
                MutStats s = e.getValue();
                chunks.add(new ChunkSnap(dim.name, ChunkPos.getX(key), ChunkPos.getZ(key), s.nanos, blocksPerChunk.get(key)));
            }
        }
        // Floor of 1 keeps the ms/tick divisor non-zero even if a window closes with no sampled
        // ticks. With 100 sampled ticks and 50,000,000 ns, a reader gets 0.5 ms/tick.
        snapshotSampledTicks = Math.max(1, sampledTicksInWindow);
        typeSnapshot = types;
        chunkSnapshot = chunks;
        posSnapshot = positions;
        clearAccumulators();
    }

    private static void clearAccumulators() {
        types.clear();
        for (DimAcc dim : dims.values()) {
            dim.chunks.clear();
            dim.positions.clear();
        }
        posEntries = 0;
        ticksInWindow = 0;
        sampledTicksInWindow = 0;
    }

    /** Sample window length in ticks, for normalising a {@link ChunkSnap#nanos()} to ms/tick. */
    public static long getWindowLengthTicks() { return snapshotSampledTicks; }

    // ─── Session control ────────────────────────────────────────────────────────
    // Two ways a session engages profiling:
    //   * watching   – poller-driven: profile while a poller touches (touch() within SESSION_TIMEOUT_MS).
    //   * forcedMode – explicit toggle; overrides the keep-alive while set.

    /** Whether profiling is engaged, as last decided by {@link #serverTick()}. */
    private static volatile boolean watching = false;
    /** Last touch time (System.currentTimeMillis) — bumped by pollers. */
    private static volatile long lastTouchMs = 0L;
    /** Explicit session override; {@code null} defers to the poller keep-alive. */
    public static volatile Boolean forcedMode = null;

    /** Mark the session alive; pollers call this to keep profiling on. */
    public static void touch() { lastTouchMs = System.currentTimeMillis(); }

    /** True while profiling is engaged (as last decided by {@link #serverTick()}). */
    public static boolean isActive() {
        // This reports the engaged session, not the per-tick sampling flag held in active.
        return watching;
    }

    /** Wipe all collected data and stop the session. */
    public static void clear() {
        clearAccumulators();
        // Dropping the dims map releases the level references, which window clears keep.
        dims.clear();
        typeSnapshot = List.of();
        chunkSnapshot = List.of();
        posSnapshot = List.of();
        active = false;
        watching = false;
        forcedMode = null;
        // Zeroing the touch time makes the keep-alive expired, so profiling stays off until a
        // poller touches again or a mode is forced.
        lastTouchMs = 0L;
    }

}
