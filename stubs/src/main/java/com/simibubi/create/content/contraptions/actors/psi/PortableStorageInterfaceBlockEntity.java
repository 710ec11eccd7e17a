// Stand-in for Create's com.simibubi.create.content.contraptions.actors.psi.PortableStorageInterfaceBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.contraptions.actors.psi;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A portable storage interface: while a contraption is docked it transfers, and stays alive a little after. */
public class PortableStorageInterfaceBlockEntity extends SmartBlockEntity {
    public int keepAlive;
    protected int transferTimer;
    public int transfers;

    public PortableStorageInterfaceBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /** A contraption docked: transfer for the given number of ticks. */
    public void startTransferring(int ticks) {
        transferTimer = ticks;
        keepAlive = 2;
    }

    public boolean isTransferring() {
        return transferTimer > 0;
    }

    @Override
    public void tick() {
        super.tick();
        if (transferTimer > 0) {
            transferTimer--;
            transfers++;
            keepAlive = 2;
        } else if (keepAlive > 0) {
            keepAlive--;
        }
    }
}
