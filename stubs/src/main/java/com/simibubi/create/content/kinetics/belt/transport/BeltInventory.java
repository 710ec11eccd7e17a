// Stand-in for Create's com.simibubi.create.content.kinetics.belt.transport.BeltInventory (written from the mod's callers; not Create code).
package com.simibubi.create.content.kinetics.belt.transport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.belt.behaviour.TransportedItemStackHandlerBehaviour.TransportedResult;

import net.minecraft.world.item.ItemStack;

/** The items on a belt: each tick they travel with the belt's speed, keep their spacing, and drop off its end. */
public class BeltInventory {
    /** Smallest gap, in blocks, between two items on the belt. */
    public static final float SPACING = 0.5f;

    final BeltBlockEntity belt;
    private final List<TransportedItemStack> items = new ArrayList<>();
    final List<TransportedItemStack> toInsert = new ArrayList<>();
    final List<TransportedItemStack> toRemove = new ArrayList<>();
    TransportedItemStack lazyClientItem;
    /** Stacks that left the belt (dropped off its end or ejected), oldest first. */
    public final List<ItemStack> ejected = new ArrayList<>();
    /** How many transport passes actually ran. */
    public int passes;

    public BeltInventory(BeltBlockEntity belt) {
        this.belt = belt;
    }

    public void tick() {
        passes++;
        if (lazyClientItem != null) {
            toInsert.add(lazyClientItem);
            lazyClientItem = null;
        }
        items.removeAll(toRemove);
        toRemove.clear();
        items.addAll(toInsert);
        toInsert.clear();

        float move = belt.getBeltMovementSpeed();
        boolean forward = move >= 0;
        items.sort(forward ? Comparator.naturalOrder() : Collections.reverseOrder());
        TransportedItemStack ahead = null;
        for (Iterator<TransportedItemStack> it = items.iterator(); it.hasNext();) {
            TransportedItemStack t = it.next();
            t.prevBeltPosition = t.beltPosition;
            if (t.locked || t.lockedExternally || move == 0) {
                ahead = t;
                continue;
            }
            float next = t.beltPosition + move;
            if (ahead != null)
                next = forward ? Math.max(t.beltPosition, Math.min(next, ahead.beltPosition - SPACING))
                        : Math.min(t.beltPosition, Math.max(next, ahead.beltPosition + SPACING));
            if (forward ? next >= belt.beltLength : next <= 0) {
                it.remove();
                ejected.add(t.stack);
                continue;
            }
            t.beltPosition = next;
            ahead = t;
        }
    }

    /** Whether an item could be put down at the centre of the given segment. */
    public boolean canInsertAt(int segment) {
        float at = segment + 0.5f;
        for (TransportedItemStack t : items) if (Math.abs(t.beltPosition - at) < SPACING) return false;
        for (TransportedItemStack t : toInsert) if (Math.abs(t.beltPosition - at) < SPACING) return false;
        return segment >= 0 && segment < belt.beltLength;
    }

    /** Puts a stack down at the centre of a segment; false when there is no room. */
    public boolean insert(ItemStack stack, int segment) {
        if (stack == null || stack.isEmpty() || !canInsertAt(segment)) return false;
        TransportedItemStack t = new TransportedItemStack(stack);
        t.beltPosition = t.prevBeltPosition = segment + 0.5f;
        addItem(t);
        return true;
    }

    /** Queues an item; it joins the belt on the next tick. */
    public void addItem(TransportedItemStack newStack) {
        if (belt.getLevel() != null && belt.getLevel().isClientSide()) lazyClientItem = newStack;
        else toInsert.add(newStack);
    }

    /** Runs processFunction on every item within maxDistanceToPosition of position and applies its result. */
    public void applyToEachWithin(float position, float maxDistanceToPosition,
            Function<TransportedItemStack, TransportedResult> processFunction) {
        for (TransportedItemStack t : new ArrayList<>(items)) {
            if (toRemove.contains(t) || Math.abs(t.beltPosition - position) >= maxDistanceToPosition) continue;
            TransportedResult result = processFunction.apply(t);
            if (result == null || result.didntChangeFrom(t)) continue;
            toRemove.add(t);
            List<TransportedItemStack> outs = new ArrayList<>(result.outputs);
            if (result.heldOutput != null) outs.add(result.heldOutput);
            for (TransportedItemStack out : outs) {
                out.beltPosition = out.prevBeltPosition = t.beltPosition;
                toInsert.add(out);
            }
        }
    }

    /** Drops every item off the belt. */
    public void ejectAll() {
        for (TransportedItemStack t : items) ejected.add(t.stack);
        for (TransportedItemStack t : toInsert) ejected.add(t.stack);
        items.clear();
        toInsert.clear();
        toRemove.clear();
        lazyClientItem = null;
    }

    public List<TransportedItemStack> getTransportedItems() {
        return items;
    }
}
