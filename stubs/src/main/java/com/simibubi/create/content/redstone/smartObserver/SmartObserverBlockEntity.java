// Stand-in for Create's com.simibubi.create.content.redstone.smartObserver.SmartObserverBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.redstone.smartObserver;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A smart observer: after it detects something it emits a pulse for a few ticks. */
public class SmartObserverBlockEntity extends SmartBlockEntity {
    public int turnOffTicks;
    public boolean powered;

    public SmartObserverBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        if (turnOffTicks > 0 && --turnOffTicks == 0) powered = false;
    }
}
