// Stand-in for Sable's dev.ryanhcode.sable.sublevel.storage.HoldingSubLevel (written from the mod's callers; not Sable code).
package dev.ryanhcode.sable.sublevel.storage;

import dev.ryanhcode.sable.sublevel.storage.serialization.SubLevelData;

/** A held (asleep) sub-level: only its stored data exists until it is loaded again. */
public record HoldingSubLevel(SubLevelData data) {
}
