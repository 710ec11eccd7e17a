// Stand-in for Create's com.simibubi.create.content.logistics.depot.DepotBehaviour (written from the mod's callers; not Create code).
package com.simibubi.create.content.logistics.depot;

import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

/** The item a depot holds: put down at the edge, it slides to the centre (beltPosition 0.5) and rests there. */
public class DepotBehaviour extends BlockEntityBehaviour {
    public TransportedItemStack heldItem;

    public DepotBehaviour(SmartBlockEntity be) {
        super(be);
    }

    @Override
    public void tick() {
        super.tick();
        if (heldItem != null) tick(heldItem);
    }

    /** Moves the item a quarter of the remaining way to the centre (then onto it); true while it is still moving. */
    public boolean tick(TransportedItemStack held) {
        held.prevBeltPosition = held.beltPosition;
        float diff = 0.5f - held.beltPosition;
        if (diff == 0) return false;
        held.beltPosition = Math.abs(diff) < 1 / 512f ? 0.5f : held.beltPosition + diff / 4f;
        return held.beltPosition != 0.5f;
    }
}
