// Stand-in for Create's com.simibubi.create.content.logistics.packagePort.postbox.PostboxBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.logistics.packagePort.postbox;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A postbox: it hands the packages queued in it to the next passing train, one a tick. */
public class PostboxBlockEntity extends SmartBlockEntity {
    /** Packages waiting to be sent. */
    public int queuedPackages;
    public int sentPackages;

    public PostboxBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        if (queuedPackages > 0) {
            queuedPackages--;
            sentPackages++;
        }
    }
}
