// Stand-in for Create's com.simibubi.create.content.trains.observer.TrackObserverBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.trains.observer;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A track observer: it outputs while a train passes and a few ticks after. */
public class TrackObserverBlockEntity extends SmartBlockEntity {
    public boolean trainPassing;
    public int poweredTicks;

    public TrackObserverBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        if (trainPassing) poweredTicks = 4;
        else if (poweredTicks > 0) poweredTicks--;
    }
}
