// Stand-in for Create's com.simibubi.create.content.kinetics.fan.NozzleBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.kinetics.fan;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A nozzle on a fan: spreads the air stream in a range that follows the speed. */
public class NozzleBlockEntity extends KineticBlockEntity {
    public float range;

    public NozzleBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        range = Math.min(16f, Math.abs(getSpeed()) / 16f);
    }
}
