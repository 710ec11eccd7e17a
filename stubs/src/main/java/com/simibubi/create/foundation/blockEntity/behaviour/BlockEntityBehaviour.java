// Stand-in for Create's com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour (written from the mod's callers; not Create code).
package com.simibubi.create.foundation.blockEntity.behaviour;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.world.level.Level;

/** A piece of behaviour attached to a SmartBlockEntity and ticked by it. */
public class BlockEntityBehaviour {
    public SmartBlockEntity blockEntity;
    /** How many times this behaviour has been ticked. */
    public int ticks;

    public BlockEntityBehaviour(SmartBlockEntity be) {
        this.blockEntity = be;
    }

    /**
     * Create's base behaviour tick does nothing; this stub counts calls in ticks.
     */
    public void tick() {
        ticks++;
    }

    public Level getWorld() {
        return blockEntity == null ? null : blockEntity.getLevel();
    }
}
