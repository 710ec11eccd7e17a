// Stand-in for Create's com.simibubi.create.content.kinetics.flywheel.FlywheelBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.kinetics.flywheel;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A flywheel; its angle follows its speed. */
public class FlywheelBlockEntity extends KineticBlockEntity {
    public float angle;

    public FlywheelBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        angle = (angle + getSpeed() * 0.3f) % 360f;
    }
}
