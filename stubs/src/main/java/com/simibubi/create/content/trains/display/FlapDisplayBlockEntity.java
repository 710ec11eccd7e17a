// Stand-in for Create's com.simibubi.create.content.trains.display.FlapDisplayBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.trains.display;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A flap display: after its text changes the flaps spin for a few ticks. */
public class FlapDisplayBlockEntity extends SmartBlockEntity {
    public int spinTicks;

    public FlapDisplayBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        if (spinTicks > 0) spinTicks--;
    }
}
