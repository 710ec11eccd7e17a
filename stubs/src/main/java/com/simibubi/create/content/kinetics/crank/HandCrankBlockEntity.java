// Stand-in for Create's com.simibubi.create.content.kinetics.crank.HandCrankBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.kinetics.crank;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A hand crank: turning it generates speed for a few ticks. */
public class HandCrankBlockEntity extends KineticBlockEntity {
    public int inUse;

    public HandCrankBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        stressCapacity = 8f;
    }

    @Override
    public void tick() {
        super.tick();
        if (inUse > 0 && --inUse == 0) setSpeed(0);
    }
}
