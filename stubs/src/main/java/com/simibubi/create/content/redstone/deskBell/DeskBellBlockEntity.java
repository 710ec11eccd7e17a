// Stand-in for Create's com.simibubi.create.content.redstone.deskBell.DeskBellBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.redstone.deskBell;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A desk bell: once rung it stays pressed for a few ticks. */
public class DeskBellBlockEntity extends SmartBlockEntity {
    public int blockStateTimer;
    public boolean pressed;

    public DeskBellBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        if (blockStateTimer > 0 && --blockStateTimer == 0) pressed = false;
    }
}
