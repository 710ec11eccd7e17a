// Stand-in for Create's com.simibubi.create.content.redstone.displayLink.DisplayLinkBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.redstone.displayLink;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A display link: it refreshes its target display every updateInterval ticks. */
public class DisplayLinkBlockEntity extends SmartBlockEntity {
    public int updateInterval = 100;
    public int refreshTicks;
    public int refreshes;

    public DisplayLinkBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        if (++refreshTicks >= updateInterval) {
            refreshTicks = 0;
            refreshes++;
        }
    }
}
