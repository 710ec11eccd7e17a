// Stand-in for Create's com.simibubi.create.content.trains.station.StationBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.trains.station;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A train station: an arrived train waits its departure time, then leaves. */
public class StationBlockEntity extends SmartBlockEntity {
    public boolean trainPresent;
    public int waitTicks;
    public int departures;

    public StationBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        if (trainPresent && --waitTicks <= 0) {
            trainPresent = false;
            departures++;
        }
    }
}
