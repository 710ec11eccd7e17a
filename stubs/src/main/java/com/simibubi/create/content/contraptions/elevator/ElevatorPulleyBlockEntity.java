// Stand-in for Create's com.simibubi.create.content.contraptions.elevator.ElevatorPulleyBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.contraptions.elevator;

import com.simibubi.create.content.contraptions.piston.LinearActuatorBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** An elevator pulley: moves its cabin to a target offset and notes the arrival. */
public class ElevatorPulleyBlockEntity extends LinearActuatorBlockEntity {
    /** Offset to travel to, or -1 when none. */
    public float targetOffset = -1;
    public int arrivals;

    public ElevatorPulleyBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        if (!running || targetOffset < 0 || Math.abs(offset - targetOffset) > 0.05f) return;
        arrivals++;
        targetOffset = -1;
    }
}
