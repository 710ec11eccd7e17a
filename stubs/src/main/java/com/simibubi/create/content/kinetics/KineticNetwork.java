// Stand-in for Create's com.simibubi.create.content.kinetics.KineticNetwork (written from the mod's callers; not Create code).
package com.simibubi.create.content.kinetics;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.world.level.Level;

/** A group of connected kinetic blocks sharing one stress budget: sources add capacity, members apply stress. */
public class KineticNetwork {
    private static final Map<Level, Map<Long, KineticNetwork>> NETWORKS = new WeakHashMap<>();

    public final Long id;
    public final Set<KineticBlockEntity> members = new LinkedHashSet<>();
    public final Set<KineticBlockEntity> sources = new LinkedHashSet<>();
    public float currentCapacity;
    public float currentStress;
    /** How many recalculations actually ran (for observing coalescing). */
    public int capacityUpdates, stressUpdates;

    public KineticNetwork(long id) {
        this.id = id;
    }

    public static synchronized KineticNetwork getOrCreate(Level level, long id) {
        return NETWORKS.computeIfAbsent(level, l -> new HashMap<>()).computeIfAbsent(id, KineticNetwork::new);
    }

    public void add(KineticBlockEntity be) {
        if (!members.add(be)) return;
        be.network = id;
        if (be.isSource()) {
            sources.add(be);
            updateCapacity();
        }
        updateStress();
        be.updateFromNetwork(currentCapacity, currentStress, members.size());
    }

    public void remove(KineticBlockEntity be) {
        if (!members.remove(be)) return;
        if (sources.remove(be)) updateCapacity();
        updateStress();
        if (members.isEmpty()) {
            Map<Long, KineticNetwork> byId = NETWORKS.get(be.getLevel());
            if (byId != null) byId.remove(id, this);
        }
    }

    public float calculateCapacity() {
        float total = 0;
        for (KineticBlockEntity be : sources) total += be.calculateAddedStressCapacity() * Math.abs(be.getGeneratedSpeed());
        return total;
    }

    public float calculateStress() {
        float total = 0;
        for (KineticBlockEntity be : members) total += be.calculateStressApplied() * Math.abs(be.getTheoreticalSpeed());
        return total;
    }

    public void updateCapacity() {
        capacityUpdates++;
        float newCapacity = calculateCapacity();
        if (newCapacity != currentCapacity) {
            currentCapacity = newCapacity;
            sync();
        }
    }

    public void updateStress() {
        stressUpdates++;
        float newStress = calculateStress();
        if (newStress != currentStress) {
            currentStress = newStress;
            sync();
        }
    }

    /** Tells every member the network's current totals. */
    public void sync() {
        for (KineticBlockEntity be : members) be.updateFromNetwork(currentCapacity, currentStress, members.size());
    }

    public int getSize() {
        return members.size();
    }
}
