// Stand-in for Create's com.simibubi.create.content.trains.track.TrackBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.trains.track;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A track: it checks its curved connections once after loading or a change. */
public class TrackBlockEntity extends SmartBlockEntity {
    public boolean connectionsValidated;
    public int validations;

    public TrackBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        if (!connectionsValidated) {
            connectionsValidated = true;
            validations++;
        }
    }
}
