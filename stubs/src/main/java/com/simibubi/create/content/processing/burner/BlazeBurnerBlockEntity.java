// Stand-in for Create's com.simibubi.create.content.processing.burner.BlazeBurnerBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.processing.burner;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A blaze burner: fuel burns down one tick at a time; it is hot while fuel remains. */
public class BlazeBurnerBlockEntity extends SmartBlockEntity {
    public int remainingBurnTime;

    public BlazeBurnerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        if (remainingBurnTime > 0) remainingBurnTime--;
    }
}
