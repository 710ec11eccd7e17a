package com.example.createtickcontroller;

import com.example.createtickcontroller.config.TickControllerConfig;
import com.example.createtickcontroller.mixin.TickBasedCacheAccessor;
import com.example.createtickcontroller.network.NetworkHandler;
import com.google.common.cache.Cache;
import com.simibubi.create.content.logistics.packagerLink.LogisticsManager;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.SyncedBlockEntity;
import com.simibubi.create.foundation.utility.TickBasedCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModList;

/**
 * Central manager for tick throttling with per-type control.
 * Tracks block entity types and allows throttling individual machine types.
 */
public class TickControllerManager {
    // Global settings
    private static int globalTickDivisor = 1;

    // Emergency overlay from DynamicTickController.
    // Combined with the global divisor in getEffectiveGlobalTickDivisor();
    // not folded into getGlobalTickDivisor().
    private static int emergencyOverlay = 1;
    private static int globalSyncDivisor = 1;

    private static long tickCounter = 0;

    /** Set when the server-side check denies a tick; read and cleared by the block-entity tick wrapper. */
    public static boolean tickDenied = false;

    // Per-type tick divisors (type name -> divisor)
    private static final Map<String, Integer> typeTickDivisors = new ConcurrentHashMap<>();

    // Blacklist: types that are not throttled unless given a per-type divisor
    private static final Set<String> blacklistedTypes = ConcurrentHashMap.newKeySet();

    // Default blacklist items
    private static final Set<String> DEFAULT_BLACKLIST = Set.of(
            "PackagerBlockEntity",
            "StockTickerBlockEntity",
            "PackagerLinkBlockEntity",
            "RedstoneRequesterBlockEntity",
            "StationBlockEntity",
            "SignalBlockEntity",
            "TrackBlockEntity",
            "SequencedGearshiftBlockEntity",
            "PulseRepeaterBlockEntity",
            "PulseExtenderBlockEntity",
            "PulseTimerBlockEntity",
            "SmartObserverBlockEntity");

    static {
        blacklistedTypes.addAll(DEFAULT_BLACKLIST);
    }

    public static class EntityStats {
        public int count = 0;
        public long totalTicks = 0;
        public long skippedTicks = 0;

        public double getSkipPercentage() {
            if (totalTicks == 0)
                return 0.0;
            return (skippedTicks * 100.0) / totalTicks;
        }
    }

    private static final Map<String, EntityStats> typeStats = new ConcurrentHashMap<>();
    private static final Set<SmartBlockEntity> trackedEntities = Collections
            .newSetFromMap(new WeakHashMap<>());

    /**
     * Pending sync queue: SyncedBlockEntities waiting for their stagger slot.
     */
    private static final Set<SyncedBlockEntity> pendingSyncs = new LinkedHashSet<>();

    public static void serverTick() {
        flushPendingSyncs();
        tickCounter++;
    }

    public static void queuePendingSync(SyncedBlockEntity blockEntity) {
        pendingSyncs.add(blockEntity);
    }

    /** Drops a queued sync: the block entity sent on its own slot. */
    public static void removePendingSync(SyncedBlockEntity blockEntity) {
        pendingSyncs.remove(blockEntity);
    }

    public static void clearPendingSyncs() {
        pendingSyncs.clear();
    }

    private static void flushPendingSyncs() {
        if (pendingSyncs.isEmpty())
            return;

        Iterator<SyncedBlockEntity> iterator = pendingSyncs.iterator();
        while (iterator.hasNext()) {
            SyncedBlockEntity be = iterator.next();
            if (be.isRemoved() || be.getLevel() == null) {
                iterator.remove();
                continue;
            }
            if (shouldSync(be.getBlockPos().asLong())) {
                iterator.remove();
                be.sendData();
            }
        }
    }

    public static void trackEntity(SmartBlockEntity entity) {
        synchronized (trackedEntities) {
            trackedEntities.add(entity);
        }
    }

    public static boolean shouldTick(SmartBlockEntity entity, long posHash) {
        String typeName = entity.getClass().getSimpleName();
        return shouldTickType(typeName, entity.getLevel(), posHash);
    }

    public static boolean shouldTickType(String typeName, Level level, long posHash) {
        // Blacklisted types run normally unless a per-type divisor above 1 is set.
        if (blacklistedTypes.contains(typeName)) {
            Integer typeDivisor = typeTickDivisors.get(typeName);
            if (typeDivisor == null || typeDivisor <= 1)
                return true;
        }

        // Per-type divisor wins; otherwise the effective global divisor applies.
        int divisor = typeTickDivisors.getOrDefault(typeName, getEffectiveGlobalTickDivisor());
        if (level != null && !level.isClientSide()) {
            EntityStats stats = typeStats.computeIfAbsent(typeName, k -> new EntityStats());
            stats.totalTicks++;
        }
        if (divisor <= 1)
            return true;

        // The hash offset staggers which entities process this tick,
        // so they don't all process on the same tick of the cycle.
        long gameTime = level != null ? level.getGameTime() : tickCounter;
        long offset = Math.abs(posHash) % divisor;

        boolean shouldTick = (gameTime + offset) % divisor == 0;

        // Count skipped ticks for server-side stats
        if (!shouldTick && level != null && !level.isClientSide()) {
            tickDenied = true;
            EntityStats stats = typeStats.get(typeName);
            if (stats != null) {
                stats.skippedTicks++;
            }
        }

        return shouldTick;
    }

    /* ============================================================
     * Fluid-transfer throttle compensation
     * ============================================================ */

    /**
     * Whether Lazy Tick is loaded, probed lazily once.
     */
    private static volatile Boolean lazyTickPresent = null;

    /**
     * Returns the multiplier for fluid transfer to offset PumpBlockEntity throttling:
     * the per-type divisor of PumpBlockEntity, or 1 if it is blacklisted, or else the
     * effective global divisor, capped by the config. Returns 1 when compensation is
     * disabled in the config or when Lazy Tick is loaded.
     */
    public static int getFluidTransferCompensation() {
        if (!TickControllerConfig.fluidCompensation) {
            return 1;
        }
        Boolean lazy = lazyTickPresent;
        if (lazy == null) {
            try {
                lazy = ModList.get().isLoaded("createlazytick");
            } catch (Exception e) {
                lazy = false;
            }
            lazyTickPresent = lazy;
        }
        if (lazy) {
            return 1;
        }

        Integer typeDivisor = typeTickDivisors.get("PumpBlockEntity");
        int divisor = typeDivisor != null ? typeDivisor
                : blacklistedTypes.contains("PumpBlockEntity") ? 1 : getEffectiveGlobalTickDivisor();

        return Math.max(1, Math.min(TickControllerConfig.fluidCompensationCap, divisor));
    }

    /* ============================================================
     * External throttle hook
     *
     * Holds a set of type names supplied by an external policy.
     * Empty by default.
     * ============================================================ */
    private static final Set<String> externalThrottledTypes = ConcurrentHashMap.newKeySet();
    private static volatile boolean externalThrottleActive = false;
    private static final Map<Class<?>, Boolean> externalTypeCache = new ConcurrentHashMap<>();

    /**
     * Replace the external throttled-type set and recompute the active flag.
     */
    public static void setExternalThrottledTypes(List<? extends String> types) {
        externalThrottledTypes.clear();
        if (types != null) {
            for (String t : types) {
                if (t != null && !t.isBlank()) {
                    externalThrottledTypes.add(t.trim());
                }
            }
        }
        externalTypeCache.clear();
        externalThrottleActive = !externalThrottledTypes.isEmpty();
    }

    /**
     * True if the external throttled-type set is not empty.
     */
    public static boolean isExternalThrottleActive() {
        return externalThrottleActive;
    }

    /**
     * True if the given BE class is in the external throttled set.
     * Matches by fully-qualified name or simple name. Cached per class.
     */
    public static boolean isExternalThrottled(Class<?> clazz) {
        Boolean cached = externalTypeCache.get(clazz);
        if (cached != null) {
            return cached;
        }
        boolean match = externalThrottledTypes.contains(clazz.getName())
                || externalThrottledTypes.contains(clazz.getSimpleName());
        externalTypeCache.put(clazz, match);
        return match;
    }

    /**
     * True if the given simple class name is listed externally.
     */
    public static boolean isExternalTypeName(String simpleName) {
        if (externalThrottledTypes.contains(simpleName)) {
            return true;
        }
        // Tolerate a fully-qualified entry mapping onto a simple-name lookup.
        for (String entry : externalThrottledTypes) {
            if (entry.endsWith("." + simpleName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Get the external throttled-type set
     */
    public static Set<String> getExternalThrottledTypes() {
        return new HashSet<>(externalThrottledTypes);
    }

    public static boolean shouldSync(long posHash) {
        if (globalSyncDivisor <= 1)
            return true;

        // Stagger syncs by position using the server tick counter.
        long offset = Math.abs(posHash) % globalSyncDivisor;
        return (tickCounter + offset) % globalSyncDivisor == 0;
    }

    // ==================== CONFIGURATION ====================

    public static void setGlobalTickDivisor(int divisor) {
        globalTickDivisor = Math.max(1, Math.min(200, divisor));
        updateLogisticsCacheTTL();
        syncToClients();
    }

    /**
     * Called by DynamicTickController to raise/lower the emergency overlay.
     * Per-type divisors are not scaled by it.
     */
    public static void setEmergencyOverlay(int divisor) {
        int newOverlay = Math.max(1, Math.min(200, divisor));
        if (newOverlay == emergencyOverlay) return;
        int previousEffective = getEffectiveGlobalTickDivisor();
        emergencyOverlay = newOverlay;
        // Refresh the cache TTL and sync only when the effective divisor changed.
        if (getEffectiveGlobalTickDivisor() != previousEffective) {
            updateLogisticsCacheTTL();
            syncToClients();
        }
    }

    /**
     * Get the emergency overlay.
     */
    public static int getEmergencyOverlay() {
        return emergencyOverlay;
    }

    /**
     * Get the effective global divisor: the larger of the global divisor and the emergency overlay.
     */
    public static int getEffectiveGlobalTickDivisor() {
        return Math.max(globalTickDivisor, emergencyOverlay);
    }

    /**
     * Scales the timeout of Create's logistics summary cache with the effective
     * global divisor (20 ticks per divisor step, at most 100).
     */
    private static void updateLogisticsCacheTTL() {
        try {
            int newTTL = Math.min(20 * Math.max(1, getEffectiveGlobalTickDivisor()), 100);
            Cache<?, ?> cache = LogisticsManager.SUMMARIES;
            if (cache instanceof TickBasedCache) {
                ((TickBasedCacheAccessor) cache).setTicksUntilTimeout(newTTL);
            }
        } catch (Throwable ignored) {
        }
    }

    public static int getGlobalTickDivisor() {
        return globalTickDivisor;
    }

    public static void setGlobalSyncDivisor(int divisor) {
        globalSyncDivisor = Math.max(1, Math.min(200, divisor));
        syncToClients();
    }

    public static int getGlobalSyncDivisor() {
        return globalSyncDivisor;
    }

    public static void setTypeTickDivisor(String typeName, int divisor) {
        if (divisor <= 1) {
            typeTickDivisors.remove(typeName);
        } else {
            typeTickDivisors.put(typeName, Math.min(200, divisor));
        }
        syncToClients();
    }

    public static Integer getTypeTickDivisor(String typeName) {
        return typeTickDivisors.get(typeName);
    }

    public static Map<String, Integer> getAllTypeTickDivisors() {
        return new HashMap<>(typeTickDivisors);
    }

    public static void resetType(String typeName) {
        typeTickDivisors.remove(typeName);
        typeStats.remove(typeName);
        syncToClients();
    }

    public static void resetAll() {
        globalTickDivisor = 1;
        emergencyOverlay = 1;
        globalSyncDivisor = 1;
        typeTickDivisors.clear();
        typeStats.clear();
        blacklistedTypes.clear();
        blacklistedTypes.addAll(DEFAULT_BLACKLIST);
        updateLogisticsCacheTTL();
        syncToClients();
    }

    // ==================== BLACKLIST ====================

    public static void addToBlacklist(String typeName) {
        blacklistedTypes.add(typeName);
        saveBlacklistToConfig();
        syncToClients();
    }

    public static void removeFromBlacklist(String typeName) {
        blacklistedTypes.remove(typeName);
        saveBlacklistToConfig();
        syncToClients();
    }

    public static boolean isBlacklisted(String typeName) {
        return blacklistedTypes.contains(typeName);
    }

    public static Set<String> getBlacklistedTypes() {
        return new HashSet<>(blacklistedTypes);
    }

    public static void clearBlacklist() {
        blacklistedTypes.clear();
        blacklistedTypes.addAll(DEFAULT_BLACKLIST);
        saveBlacklistToConfig();
        syncToClients();
    }

    public static Set<String> getDefaultBlacklistedTypes() {
        return DEFAULT_BLACKLIST;
    }

    /**
     * Load blacklist from config, on top of the default blacklist.
     */
    public static void setBlacklistFromConfig(List<? extends String> configBlacklist) {
        blacklistedTypes.clear();
        blacklistedTypes.addAll(DEFAULT_BLACKLIST);
        if (configBlacklist != null) {
            for (String entry : configBlacklist) {
                if (!blacklistedTypes.contains(entry)) {
                    blacklistedTypes.add(entry);
                }
            }
        }
        syncToClients();
    }

    private static void saveBlacklistToConfig() {
        try {
            TickControllerConfig.saveBlacklistToConfig(new ArrayList<>(blacklistedTypes));
        } catch (Exception e) {
            // Ignored
        }
    }

    // ==================== NETWORK SYNC ====================

    private static void syncToClients() {
        try {
            NetworkHandler.syncToAllClients();
        } catch (Exception ignored) {
            // Ignored
        }
    }

    // ==================== QUERY ====================

    public static long getTickCounter() {
        return tickCounter;
    }

    public static Map<String, EntityStats> getTypeStats() {
        return new HashMap<>(typeStats);
    }

    public static Map<String, Integer> countEntitiesByType(Level level) {
        Map<String, Integer> counts = new TreeMap<>();

        synchronized (trackedEntities) {
            for (Iterator<SmartBlockEntity> it = trackedEntities.iterator(); it.hasNext(); ) {
                SmartBlockEntity entity = it.next();
                if (entity.isRemoved() || entity.getLevel() == null) {
                    it.remove();
                    continue;
                }
                if (level != null && entity.getLevel() != level) {
                    continue;
                }
                String typeName = entity.getClass().getSimpleName();
                counts.merge(typeName, 1, Integer::sum);
            }
        }
        return counts;
    }

    public static Set<String> getAllTypeNames() {
        Set<String> names = new TreeSet<>();
        synchronized (trackedEntities) {
            for (SmartBlockEntity entity : trackedEntities) {
                if (!entity.isRemoved()) {
                    names.add(entity.getClass().getSimpleName());
                }
            }
        }
        return names;
    }

    public static List<BlockPos> getEntityPositions(String typeName, Level level, int limit) {
        List<BlockPos> positions = new ArrayList<>();
        synchronized (trackedEntities) {
            for (SmartBlockEntity entity : trackedEntities) {
                if (entity.isRemoved())
                    continue;
                if (level != null && entity.getLevel() != level)
                    continue;
                if (entity.getClass().getSimpleName().equals(typeName)) {
                    positions.add(entity.getBlockPos());
                    if (positions.size() >= limit)
                        break;
                }
            }
        }
        return positions;
    }
}
