/*
 * Collects kinetic networks whose capacity or stress needs recomputing and updates each one once
 * per flush. Callers mark networks into two sets. A flush updates every capacity-marked network,
 * then every stress-marked one, and empties both sets. The flushing flag is true only while those
 * updates run, and isEnabled reads a config toggle.
 */
package com.example.createtickcontroller.kinetics;

import com.example.createtickcontroller.config.TickControllerConfig;
import com.simibubi.create.content.kinetics.KineticNetwork;

import java.util.LinkedHashSet;
import java.util.Set;

public class KineticStressCoalescer {

    /**
     * LinkedHashSet keeps the order networks were first marked and drops duplicates, so a network
     * marked many times is updated once per flush.
     */
    private static final Set<KineticNetwork> dirtyStress = new LinkedHashSet<>();
    private static final Set<KineticNetwork> dirtyCapacity = new LinkedHashSet<>();
    private static boolean flushing = false;

    public static boolean isEnabled() {
        return TickControllerConfig.coalesceKineticUpdates;
    }

    public static boolean isFlushing() {
        return flushing;
    }

    public static void markStressDirty(KineticNetwork network) {
        dirtyStress.add(network);
    }

    public static void markCapacityDirty(KineticNetwork network) {
        dirtyCapacity.add(network);
    }

    /**
     * Processes only the networks marked dirty, updating capacity before stress,
     * then clears both dirty sets.
     */
    public static void flush() {
        // With nothing pending, the flag is not touched at all.
        if (dirtyStress.isEmpty() && dirtyCapacity.isEmpty()) return;
        flushing = true;
        try {
            for (KineticNetwork network : dirtyCapacity) network.updateCapacity();
            for (KineticNetwork network : dirtyStress) network.updateStress();
        } finally {
            // The finally block empties both sets even if an update throws, so a failing network
            // is not retried on the next flush unless it is marked again.
            flushing = false;
            dirtyStress.clear();
            dirtyCapacity.clear();
        }
    }

    /** Drops all pending networks and resets the flushing flag. */
    public static void clear() {
        dirtyStress.clear();
        dirtyCapacity.clear();
        flushing = false;
    }
}
