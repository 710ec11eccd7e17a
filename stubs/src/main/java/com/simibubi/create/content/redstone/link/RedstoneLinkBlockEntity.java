// Stand-in for Create's com.simibubi.create.content.redstone.link.RedstoneLinkBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.redstone.link;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A redstone link: a receiver follows its frequency's signal, reporting a change to its neighbours. */
public class RedstoneLinkBlockEntity extends SmartBlockEntity {
    /** Signal on the link's frequency. */
    public int receivedSignal;
    /** Signal the link outputs. */
    public int outputSignal;
    public int updatesSent;

    public RedstoneLinkBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        if (outputSignal != receivedSignal) {
            outputSignal = receivedSignal;
            updatesSent++;
        }
    }
}
