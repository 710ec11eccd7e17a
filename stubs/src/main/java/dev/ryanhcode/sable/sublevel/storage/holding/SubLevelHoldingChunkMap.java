// Stand-in for Sable's dev.ryanhcode.sable.sublevel.storage.holding.SubLevelHoldingChunkMap (written from the mod's callers; not Sable code).
package dev.ryanhcode.sable.sublevel.storage.holding;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.storage.HoldingSubLevel;
import dev.ryanhcode.sable.sublevel.storage.serialization.SubLevelData;

/** The held (asleep) sub-levels of a level, by id; loading one makes it live in the container again. */
public class SubLevelHoldingChunkMap {
    private final SubLevelContainer container;
    private final Map<UUID, HoldingSubLevel> allHoldingSubLevels = new LinkedHashMap<>();

    public SubLevelHoldingChunkMap(SubLevelContainer container) {
        this.container = container;
    }

    public synchronized HoldingSubLevel hold(SubLevelData data) {
        HoldingSubLevel holding = new HoldingSubLevel(data);
        allHoldingSubLevels.put(data.uuid(), holding);
        return holding;
    }

    public synchronized HoldingSubLevel getHoldingSubLevel(UUID id) {
        return allHoldingSubLevels.get(id);
    }

    /** Wakes a held sub-level: it leaves this map and becomes a live sub-level of the container. */
    public synchronized SubLevel loadHoldingSubLevel(HoldingSubLevel holding) {
        SubLevelData data = holding.data();
        if (!allHoldingSubLevels.remove(data.uuid(), holding)) return null;
        SubLevel subLevel = new SubLevel(data.uuid(), data.name(), data.bounds(), data.plot());
        container.addSubLevel(subLevel);
        return subLevel;
    }
}
