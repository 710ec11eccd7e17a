// Stand-in for Create's com.simibubi.create.foundation.utility.TickBasedCache (written from the mod's callers; not Create code).
package com.simibubi.create.foundation.utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutionException;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheStats;
import com.google.common.collect.ImmutableMap;

/** A cache whose entries expire once they are {@code ticksUntilTimeout} ticks old; {@link #tick()} ages them. */
public class TickBasedCache<K, V> implements Cache<K, V> {
    private static final Map<TickBasedCache<?, ?>, Boolean> ALL = Collections.synchronizedMap(new WeakHashMap<>());

    private int ticksUntilTimeout;
    private final boolean resetTimerOnAccess;
    private final ConcurrentHashMap<K, V> values = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<K, Integer> ages = new ConcurrentHashMap<>();
    private long hits, misses;

    public TickBasedCache(int ticksUntilTimeout, boolean resetTimerOnAccess) {
        this.ticksUntilTimeout = ticksUntilTimeout;
        this.resetTimerOnAccess = resetTimerOnAccess;
        ALL.put(this, Boolean.TRUE);
    }

    /** Ages every cache by one tick; the server calls this once per tick. */
    public static void tickAll() {
        List<TickBasedCache<?, ?>> caches;
        synchronized (ALL) { caches = new ArrayList<>(ALL.keySet()); }
        for (TickBasedCache<?, ?> c : caches) c.tick();
    }

    /** Ages every entry by one tick and drops those that reached the timeout. */
    public void tick() {
        ages.keySet().removeIf(k -> !values.containsKey(k));
        for (K key : ages.keySet()) {
            int age = ages.merge(key, 1, Integer::sum);
            if (age >= ticksUntilTimeout) invalidate(key);
        }
    }

    @Override
    public V getIfPresent(Object key) {
        V v = values.get(key);
        if (v == null) { misses++; return null; }
        hits++;
        if (resetTimerOnAccess) ages.computeIfPresent(castKey(key), (k, a) -> 0);
        return v;
    }

    @SuppressWarnings("unchecked")
    private K castKey(Object key) {
        return (K) key;
    }

    @Override
    public V get(K key, Callable<? extends V> loader) throws ExecutionException {
        V v = getIfPresent(key);
        if (v != null) return v;
        // Any exception from the loader is wrapped in ExecutionException, whereas Guava's caches
        // wrap unchecked exceptions in UncheckedExecutionException and errors in ExecutionError.
        try {
            v = loader.call();
        } catch (Exception e) {
            throw new ExecutionException(e);
        }
        put(key, v);
        return v;
    }

    @Override
    public ImmutableMap<K, V> getAllPresent(Iterable<? extends Object> keys) {
        ImmutableMap.Builder<K, V> b = ImmutableMap.builder();
        for (Object k : keys) {
            V v = getIfPresent(k);
            if (v != null) b.put(castKey(k), v);
        }
        return b.buildKeepingLast();
    }

    @Override
    public void put(K key, V value) {
        values.put(key, value);
        ages.put(key, 0);
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> m) {
        m.forEach(this::put);
    }

    @Override
    public void invalidate(Object key) {
        values.remove(key);
        ages.remove(key);
    }

    @Override
    public void invalidateAll(Iterable<? extends Object> keys) {
        for (Object k : keys) invalidate(k);
    }

    @Override
    public void invalidateAll() {
        values.clear();
        ages.clear();
    }

    @Override
    public long size() {
        return values.size();
    }

    @Override
    public CacheStats stats() {
        // Only hits and misses are counted here, and the load, failure, time and eviction figures
        // are always zero, unlike a Guava cache built with recordStats, which also counts the
        // loads made by get with a loader.
        return new CacheStats(hits, misses, 0, 0, 0, 0);
    }

    @Override
    public ConcurrentMap<K, V> asMap() {
        return values;
    }

    @Override
    public void cleanUp() {
        ages.keySet().removeIf(k -> !values.containsKey(k));
    }
}
