// Stand-in for Sable's dev.ryanhcode.sable.sublevel.storage.SubLevelRemovalReason (written from the mod's callers; not Sable code).
package dev.ryanhcode.sable.sublevel.storage;

/** Why a sub-level left its container. */
public enum SubLevelRemovalReason {
    REMOVED
}
