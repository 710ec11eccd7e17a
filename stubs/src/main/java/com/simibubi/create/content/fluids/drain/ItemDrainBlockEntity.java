// Stand-in for Create's com.simibubi.create.content.fluids.drain.ItemDrainBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.fluids.drain;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** An item drain: it holds each item put on it for a processing time, then passes it on. */
public class ItemDrainBlockEntity extends SmartBlockEntity {
    public static final int PROCESSING_TIME = 20;
    /** Items waiting on the drain. */
    public int itemsHeld;
    public int drainedItems;
    public int processingTicks;

    public ItemDrainBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        if (itemsHeld > 0 && ++processingTicks >= PROCESSING_TIME) {
            processingTicks = 0;
            itemsHeld--;
            drainedItems++;
        }
    }
}
