// Stand-in for Create's com.simibubi.create.content.fluids.hosePulley.HosePulleyBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.fluids.hosePulley;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A hose pulley: while turning it lowers (or, turning backwards, raises) its hose, one block in 16 ticks. */
public class HosePulleyBlockEntity extends KineticBlockEntity {
    /** Hose length in 1/16 blocks. */
    public int offset;
    public int maxOffset = 16 * 16;

    public HosePulleyBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        float speed = getSpeed();
        if (speed > 0 && offset < maxOffset) offset++;
        if (speed < 0 && offset > 0) offset--;
    }
}
