// Stand-in for Create's com.simibubi.create.content.kinetics.millstone.MillstoneBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.kinetics.millstone;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A millstone: grinds its input, faster the faster it turns. */
public class MillstoneBlockEntity extends KineticBlockEntity {
    public int inputCount, outputCount;
    public int timer;

    public MillstoneBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        if (inputCount <= 0 || getSpeed() == 0) return;
        timer += Math.max(1, (int) Math.min(512, Math.abs(getSpeed()) / 16f));
        if (timer < 100) return;
        timer = 0;
        inputCount--;
        outputCount++;
    }
}
