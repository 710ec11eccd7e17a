// Stand-in for Create's com.simibubi.create.content.decoration.slidingDoor.SlidingDoorBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.decoration.slidingDoor;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A sliding door: it slides toward open or shut a tenth of the way each tick. */
public class SlidingDoorBlockEntity extends SmartBlockEntity {
    public boolean open;
    /** 0 (shut) to 1 (open). */
    public float animation;

    public SlidingDoorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        float target = open ? 1 : 0;
        animation += Math.max(-0.1f, Math.min(0.1f, target - animation));
    }
}
