// Stand-in for Create's com.simibubi.create.content.logistics.factoryBoard.FactoryPanelBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.logistics.factoryBoard;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** The block holding a factory gauge; its behaviour does the work. */
public class FactoryPanelBlockEntity extends SmartBlockEntity {
    public boolean restocker;
    /** Whether the block receives a redstone signal. */
    public boolean redstoneInput;
    public final FactoryPanelBehaviour panel;

    public FactoryPanelBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        panel = attachBehaviour(new FactoryPanelBehaviour(this));
    }

    /** A neighbour's redstone signal changed. */
    public void setRedstoneInput(boolean powered) {
        redstoneInput = powered;
        panel.checkForRedstoneInput();
    }
}
