// Stand-in for Sable's dev.ryanhcode.sable.sublevel.storage.serialization.SubLevelData (written from the mod's callers; not Sable code).
package dev.ryanhcode.sable.sublevel.storage.serialization;

import java.util.UUID;

import dev.ryanhcode.sable.companion.math.BoundingBox3dc;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;

/** The stored form of a sub-level, enough to bring it back live. */
public record SubLevelData(UUID uuid, String name, BoundingBox3dc bounds, LevelPlot plot) {
}
