// Stand-in for Sable's dev.ryanhcode.sable.sublevel.SubLevel (written from the mod's callers; not Sable code).
package dev.ryanhcode.sable.sublevel;

import java.util.UUID;

import dev.ryanhcode.sable.companion.math.BoundingBox3dc;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;
import dev.ryanhcode.sable.sublevel.storage.SubLevelRemovalReason;

/** A ship: a named, movable piece of world with its bounds in the level and its plot of storage chunks. */
public class SubLevel {
    private final UUID uniqueId;
    private final String name;
    private final BoundingBox3dc bounds;
    private final LevelPlot plot;
    private SubLevelRemovalReason removalReason;

    public SubLevel(UUID uniqueId, String name, BoundingBox3dc bounds, LevelPlot plot) {
        this.uniqueId = uniqueId;
        this.name = name;
        this.bounds = bounds;
        this.plot = plot;
    }

    public UUID getUniqueId() { return uniqueId; }
    public String getName() { return name; }
    public BoundingBox3dc boundingBox() { return bounds; }
    public LevelPlot getPlot() { return plot; }
    public boolean isRemoved() { return removalReason != null; }

    public void markRemoved(SubLevelRemovalReason reason) {
        this.removalReason = reason;
    }
}
