// Stand-in for Create's com.simibubi.create.content.kinetics.fan.AirCurrent (written from the mod's callers; not Create code).
package com.simibubi.create.content.kinetics.fan;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;

/** The stream of air in front of a fan and the entities caught in it. */
public class AirCurrent {
    public final EncasedFanBlockEntity source;
    protected List<Entity> caughtEntities = new ArrayList<>();
    public float maxDistance;
    /** Total entity-ticks of pushing done. */
    public long pushes;

    public AirCurrent(EncasedFanBlockEntity source) {
        this.source = source;
    }

    public void catchEntity(Entity entity) {
        if (!caughtEntities.contains(entity)) caughtEntities.add(entity);
    }

    /** Reach follows the fan's speed; a stopped fan lets go of everything, a running one pushes what it holds. */
    public void tick() {
        float speed = Math.abs(source.getSpeed());
        maxDistance = Math.min(20f, speed / 8f);
        if (speed == 0) {
            caughtEntities.clear();
            return;
        }
        pushes += caughtEntities.size();
    }
}
