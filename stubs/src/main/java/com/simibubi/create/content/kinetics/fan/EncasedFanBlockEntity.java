// Stand-in for Create's com.simibubi.create.content.kinetics.fan.EncasedFanBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.kinetics.fan;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** An encased fan: blows an air current while it turns. */
public class EncasedFanBlockEntity extends KineticBlockEntity {
    public AirCurrent airCurrent;

    public EncasedFanBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        airCurrent = new AirCurrent(this);
    }

    @Override
    public void tick() {
        super.tick();
        if (airCurrent != null) airCurrent.tick();
    }
}
