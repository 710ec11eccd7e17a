// Stand-in for Create's com.simibubi.create.content.contraptions.pulley.PulleyBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.contraptions.pulley;

import com.simibubi.create.content.contraptions.piston.LinearActuatorBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A rope pulley; its rope follows the offset. */
public class PulleyBlockEntity extends LinearActuatorBlockEntity {
    public int ropeLength;

    public PulleyBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        ropeLength = (int) Math.ceil(offset);
    }
}
