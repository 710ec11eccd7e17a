// Stand-in for Sable's dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer (written from the mod's callers; not Sable code).
package dev.ryanhcode.sable.api.sublevel;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.storage.holding.SubLevelHoldingChunkMap;

/** A server level's sub-levels: the live ones, plus the held (asleep) ones in its holding chunk map. */
public class ServerSubLevelContainer extends SubLevelContainer {
    private static final Map<Object, ServerSubLevelContainer> BY_HOLDER = Collections.synchronizedMap(new WeakHashMap<>());
    private final SubLevelHoldingChunkMap holdingChunkMap = new SubLevelHoldingChunkMap(this);

    /** The container of a level (created on first use). */
    public static ServerSubLevelContainer of(Object holder) {
        return BY_HOLDER.computeIfAbsent(holder, h -> new ServerSubLevelContainer());
    }

    public List<SubLevel> getAllSubLevels() {
        return liveSubLevels();
    }

    public SubLevelHoldingChunkMap getHoldingChunkMap() {
        return holdingChunkMap;
    }
}
