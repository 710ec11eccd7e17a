// Stand-in for Create's com.simibubi.create.content.redstone.diodes.BrassDiodeBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.redstone.diodes;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A brass diode (pulse repeater, extender, timer): its state counts up while powered; at maxState it outputs. */
public class BrassDiodeBlockEntity extends SmartBlockEntity {
    public int maxState = 20;
    public int state;
    public boolean powered;
    public boolean powering;

    public BrassDiodeBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        if (!powered) {
            state = 0;
            powering = false;
        } else if (state < maxState) {
            powering = ++state >= maxState;
        }
    }
}
