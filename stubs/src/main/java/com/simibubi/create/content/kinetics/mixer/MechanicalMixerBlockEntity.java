// Stand-in for Create's com.simibubi.create.content.kinetics.mixer.MechanicalMixerBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.kinetics.mixer;

import com.simibubi.create.content.processing.basin.BasinOperatingBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A mechanical mixer: while running it mixes for a while, then finishes one batch. */
public class MechanicalMixerBlockEntity extends BasinOperatingBlockEntity {
    public boolean running;
    public int runningTicks;
    public int batches;

    public MechanicalMixerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        if (!running || getSpeed() == 0) return;
        if (++runningTicks < 40) return;
        runningTicks = 0;
        running = false;
        batches++;
    }
}
