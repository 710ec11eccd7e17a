// Stand-in for Create's com.simibubi.create.content.fluids.pipes.valve.FluidValveBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.fluids.pipes.valve;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A fluid valve: its pointer turns open while the valve is powered by rotation, and shut when it stops. */
public class FluidValveBlockEntity extends KineticBlockEntity {
    /** How far open the valve is, 0 (shut) to 1 (open). */
    public float pointer;

    public FluidValveBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        float target = getSpeed() != 0 ? 1 : 0;
        pointer += Math.max(-0.1f, Math.min(0.1f, target - pointer));
    }
}
