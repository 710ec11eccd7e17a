// Stand-in for Create's com.simibubi.create.content.kinetics.belt.BeltSlope (written from the mod's callers; not Create code).
package com.simibubi.create.content.kinetics.belt;

/** How a belt segment is inclined. */
public enum BeltSlope {
    HORIZONTAL, UPWARD, DOWNWARD
}
