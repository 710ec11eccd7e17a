// Stand-in for Create's com.simibubi.create.content.contraptions.elevator.ElevatorContactBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.contraptions.elevator;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** An elevator contact: holds its redstone pulse for a few ticks after a cabin arrives. */
public class ElevatorContactBlockEntity extends SmartBlockEntity {
    public int activateBlock;

    public ElevatorContactBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        if (activateBlock > 0) activateBlock--;
    }
}
