// Stand-in for Create's com.simibubi.create.content.trains.signal.SignalBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.trains.signal;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A train signal: it shows red while its block is occupied, green after a short delay once it is free. */
public class SignalBlockEntity extends SmartBlockEntity {
    public boolean blockOccupied;
    public boolean red;
    private int changeDelay;

    public SignalBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        if (red == blockOccupied) {
            changeDelay = 0;
        } else if (++changeDelay >= 4) {
            red = blockOccupied;
            changeDelay = 0;
        }
    }
}
