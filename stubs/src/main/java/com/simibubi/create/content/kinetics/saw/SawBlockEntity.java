// Stand-in for Create's com.simibubi.create.content.kinetics.saw.SawBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.kinetics.saw;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A mechanical saw: cuts its input, faster the faster it turns. */
public class SawBlockEntity extends KineticBlockEntity {
    public int inputCount, outputCount;
    public float progress;

    public SawBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        if (inputCount <= 0 || getSpeed() == 0) return;
        progress += Math.abs(getSpeed()) / 24f;
        if (progress < 100) return;
        progress = 0;
        inputCount--;
        outputCount++;
    }
}
