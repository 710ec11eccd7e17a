// Stand-in for Create's com.simibubi.create.content.logistics.tunnel.BeltTunnelBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.logistics.tunnel;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A belt tunnel: its flaps swing when an item passes and settle again over a few ticks. */
public class BeltTunnelBlockEntity extends SmartBlockEntity {
    /** Ticks left until the flaps hang still. */
    public int flapTicks;

    public BeltTunnelBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        if (flapTicks > 0) flapTicks--;
    }
}
