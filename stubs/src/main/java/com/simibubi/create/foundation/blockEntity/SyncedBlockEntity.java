// Stand-in for Create's com.simibubi.create.foundation.blockEntity.SyncedBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.foundation.blockEntity;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class SyncedBlockEntity extends BlockEntity {
    /** Where sent block-entity data goes (the "client"); the start program or a test may set it. */
    public static volatile Consumer<SyncedBlockEntity> SYNC_SINK;
    /** Total data packets sent by all block entities. */
    public static long totalSent;
    /** Data packets sent by this block entity. */
    public int sentCount;

    public SyncedBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /** Sends this block entity's data to the client side. */
    public void sendData() {
        if (getLevel() == null || getLevel().isClientSide()) return;
        sentCount++;
        totalSent++;
        Consumer<SyncedBlockEntity> sink = SYNC_SINK;
        if (sink != null) sink.accept(this);
    }

    /** Marks the block entity changed and syncs it. */
    public void notifyUpdate() {
        sendData();
    }
}
