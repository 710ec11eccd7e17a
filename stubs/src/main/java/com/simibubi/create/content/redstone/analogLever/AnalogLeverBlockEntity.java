// Stand-in for Create's com.simibubi.create.content.redstone.analogLever.AnalogLeverBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.redstone.analogLever;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** An analog lever: after a change it waits a few ticks before telling its neighbours. */
public class AnalogLeverBlockEntity extends SmartBlockEntity {
    /** Ticks left until the last change is sent to the neighbours. */
    public int lastChange;
    public int updatesSent;

    public AnalogLeverBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        // This stub only counts the update, while Create's lever notifies its neighbours of the
        // new signal when this countdown ends.
        if (lastChange > 0 && --lastChange == 0) updatesSent++;
    }
}
