// Stand-in for Sable's dev.ryanhcode.sable.companion.math.BoundingBox3dc (written from the mod's callers; not Sable code).
package dev.ryanhcode.sable.companion.math;

/** Read-only view of an axis-aligned box in world coordinates. */
public interface BoundingBox3dc {
    double minX();
    double minZ();
    double maxX();
    double maxZ();
}
