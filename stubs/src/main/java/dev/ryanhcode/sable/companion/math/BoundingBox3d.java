// Stand-in for Sable's dev.ryanhcode.sable.companion.math.BoundingBox3d (written from the mod's callers; not Sable code).
package dev.ryanhcode.sable.companion.math;

/** An axis-aligned box in world coordinates. */
public record BoundingBox3d(double minX, double minY, double minZ, double maxX, double maxY, double maxZ)
        implements BoundingBox3dc {
}
