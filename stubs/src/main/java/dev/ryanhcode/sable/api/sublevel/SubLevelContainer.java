// Stand-in for Sable's dev.ryanhcode.sable.api.sublevel.SubLevelContainer (written from the mod's callers; not Sable code).
package dev.ryanhcode.sable.api.sublevel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.storage.SubLevelRemovalReason;

/** The live (attached) sub-levels of one level, by id, in the order they were added. */
public abstract class SubLevelContainer {
    private final Map<UUID, SubLevel> subLevels = new LinkedHashMap<>();

    public synchronized void addSubLevel(SubLevel subLevel) {
        subLevels.put(subLevel.getUniqueId(), subLevel);
    }

    public synchronized SubLevel getSubLevel(UUID id) {
        return subLevels.get(id);
    }

    public synchronized void removeSubLevel(SubLevel subLevel, SubLevelRemovalReason reason) {
        if (subLevels.remove(subLevel.getUniqueId(), subLevel)) subLevel.markRemoved(reason);
    }

    protected synchronized List<SubLevel> liveSubLevels() {
        return new ArrayList<>(subLevels.values());
    }
}
