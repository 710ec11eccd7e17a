// Stand-in for Create's com.simibubi.create.content.logistics.packagePort.frogport.FrogportBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.logistics.packagePort.frogport;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A frogport: it catches the packages queued for it, one every few ticks. */
public class FrogportBlockEntity extends SmartBlockEntity {
    public static final int CATCH_TICKS = 10;
    /** Packages waiting to be caught. */
    public int queuedPackages;
    public int caughtPackages;
    private int animation;

    public FrogportBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        if (animation > 0) {
            animation--;
        } else if (queuedPackages > 0) {
            queuedPackages--;
            caughtPackages++;
            animation = CATCH_TICKS;
        }
    }
}
