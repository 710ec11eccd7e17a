// Stand-in for Create's com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack (written from the mod's callers; not Create code).
package com.simibubi.create.content.kinetics.belt.transport;

import net.minecraft.world.item.ItemStack;

/** An item stack travelling along a belt; positions are in blocks from the belt's start. */
public class TransportedItemStack implements Comparable<TransportedItemStack> {
    public ItemStack stack;
    public float beltPosition;
    public float prevBeltPosition;
    public boolean locked;
    public boolean lockedExternally;

    public TransportedItemStack(ItemStack stack) {
        this.stack = stack;
    }

    /** Items further along the belt come first. */
    @Override
    public int compareTo(TransportedItemStack o) {
        return Float.compare(o.beltPosition, beltPosition);
    }
}
