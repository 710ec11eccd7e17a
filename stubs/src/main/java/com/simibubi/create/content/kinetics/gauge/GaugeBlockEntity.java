// Stand-in for Create's com.simibubi.create.content.kinetics.gauge.GaugeBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.kinetics.gauge;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A speed/stress gauge; its dial eases towards the measured value. */
public class GaugeBlockEntity extends KineticBlockEntity {
    public float dialTarget, dialState;

    public GaugeBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        dialTarget = Math.min(1f, Math.abs(getSpeed()) / 256f);
        dialState += (dialTarget - dialState) * 0.125f;
    }
}
