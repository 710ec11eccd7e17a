// Stand-in for Create's com.simibubi.create.content.processing.basin.BasinBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.processing.basin;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A basin: after its contents change it waits a few ticks, then pushes its outputs out. */
public class BasinBlockEntity extends SmartBlockEntity {
    public static final int OUTPUT_DELAY = 10;
    /** Results of processing waiting to leave the basin. */
    public int pendingOutputs;
    public int outputsSent;
    private int outputCooldown;

    public BasinBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        if (outputCooldown > 0) {
            outputCooldown--;
        } else if (pendingOutputs > 0) {
            pendingOutputs--;
            outputsSent++;
            outputCooldown = OUTPUT_DELAY;
        }
    }
}
