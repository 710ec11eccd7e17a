// Stand-in for Create's com.simibubi.create.content.equipment.bell.AbstractBellBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.equipment.bell;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A bell: once rung it keeps ringing for RING_DURATION ticks. */
public class AbstractBellBlockEntity extends SmartBlockEntity {
    public static final int RING_DURATION = 74;
    public boolean isRinging;
    public int ringingTicks;

    public AbstractBellBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        if (isRinging && ++ringingTicks >= RING_DURATION) {
            isRinging = false;
            ringingTicks = 0;
        }
    }
}
