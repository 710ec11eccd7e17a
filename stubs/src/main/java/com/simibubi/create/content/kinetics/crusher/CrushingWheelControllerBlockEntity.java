// Stand-in for Create's com.simibubi.create.content.kinetics.crusher.CrushingWheelControllerBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.kinetics.crusher;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** Sits between two crushing wheels and crushes what falls in, faster the faster the wheels turn. */
public class CrushingWheelControllerBlockEntity extends KineticBlockEntity {
    /** Items waiting to be crushed. */
    public int inputCount;
    public int outputCount;
    public float progress;

    public CrushingWheelControllerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public boolean isOccupied() {
        return inputCount > 0;
    }

    @Override
    public void tick() {
        super.tick();
        if (!isOccupied() || getSpeed() == 0) return;
        progress += Math.abs(getSpeed()) / 4f;
        if (progress < 100) return;
        progress = 0;
        inputCount--;
        outputCount++;
    }
}
