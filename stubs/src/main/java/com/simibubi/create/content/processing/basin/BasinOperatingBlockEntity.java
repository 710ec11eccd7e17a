// Stand-in for Create's com.simibubi.create.content.processing.basin.BasinOperatingBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.processing.basin;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A machine working on the basin two blocks below it (mixer, press); it looks for the basin every 20 ticks. */
public class BasinOperatingBlockEntity extends KineticBlockEntity {
    public int basinChecker;
    public boolean basinPresent;

    public BasinOperatingBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        if (level == null || basinChecker-- > 0) return;
        basinChecker = 20;
        basinPresent = level.getBlockEntity(getBlockPos().below().below()) instanceof BasinBlockEntity;
    }
}
