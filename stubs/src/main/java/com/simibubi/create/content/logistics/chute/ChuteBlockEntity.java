// Stand-in for Create's com.simibubi.create.content.logistics.chute.ChuteBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.logistics.chute;

import com.simibubi.create.content.logistics.funnel.FunnelBlockEntity;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A chute: the item in it falls an eighth of a block a tick; at the bottom it goes into the container below. */
public class ChuteBlockEntity extends SmartBlockEntity {
    public ItemStack item = ItemStack.EMPTY;
    /** 0 (top) to 1 (bottom). */
    public float itemPosition;

    public ChuteBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        if (item.isEmpty() || level == null) return;
        itemPosition = Math.min(1, itemPosition + 0.125f);
        if (itemPosition < 1 || level.isClientSide()) return;
        if (level.getBlockEntity(getBlockPos().below()) instanceof Container below) {
            item = FunnelBlockEntity.insert(below, item);
            if (item.isEmpty()) itemPosition = 0;
        }
    }
}
