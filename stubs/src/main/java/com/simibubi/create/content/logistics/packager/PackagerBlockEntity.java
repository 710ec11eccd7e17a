// Stand-in for Create's com.simibubi.create.content.logistics.packager.PackagerBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.logistics.packager;

import java.util.UUID;

import com.simibubi.create.content.logistics.packagerLink.LogisticsManager;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A packager: it joins logistics network {@code network} and offers the inventory behind it (the side opposite
 * {@code facing}) to that network; packing a request plays a short animation.
 */
public class PackagerBlockEntity extends SmartBlockEntity {
    public static final int PACKING_TICKS = 20;
    public UUID network;
    public Direction facing = Direction.UP;
    /** Requests waiting to be packed. */
    public int queuedRequests;
    public int packagesSent;
    public int animationTicks;

    public PackagerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void setLevel(Level level) {
        super.setLevel(level);
        LogisticsManager.register(this);
    }

    @Override
    public void tick() {
        super.tick();
        if (animationTicks > 0) {
            animationTicks--;
        } else if (queuedRequests > 0) {
            queuedRequests--;
            packagesSent++;
            animationTicks = PACKING_TICKS;
        }
    }

    /** The container this packager reads from and packs, or null. */
    public Container getTargetInventory() {
        if (level == null) return null;
        BlockEntity be = level.getBlockEntity(getBlockPos().relative(facing.getOpposite()));
        return be instanceof Container c && !be.isRemoved() ? c : null;
    }
}
