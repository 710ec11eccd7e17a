// Stand-in for Create's com.simibubi.create.content.kinetics.mechanicalArm.ArmBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.kinetics.mechanicalArm;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A mechanical arm: chases its next target point at a rate set by its speed. */
public class ArmBlockEntity extends KineticBlockEntity {
    public float chasedPointProgress;
    public int movesCompleted;

    public ArmBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        tickMovementProgress();
        if (chasedPointProgress < 1) return;
        movesCompleted++;
        chasedPointProgress = 0;
    }

    protected void tickMovementProgress() {
        chasedPointProgress = Math.min(1, chasedPointProgress + Math.min(256, Math.abs(getSpeed())) / 1024f);
    }
}
