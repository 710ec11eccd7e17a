// Stand-in for Create's com.simibubi.create.content.kinetics.chainConveyor.ChainConveyorBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.kinetics.chainConveyor;

import java.util.ArrayList;
import java.util.List;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A chain conveyor; packages ride around its loop at a rate set by its speed. */
public class ChainConveyorBlockEntity extends KineticBlockEntity {
    /** Positions of the packages riding the loop, each in [0, 1). */
    public final List<Float> packagePositions = new ArrayList<>();

    public ChainConveyorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        float step = getSpeed() / 360f;
        if (step == 0) return;
        for (int i = 0; i < packagePositions.size(); i++) {
            float p = (packagePositions.get(i) + step) % 1f;
            packagePositions.set(i, p < 0 ? p + 1f : p);
        }
    }
}
