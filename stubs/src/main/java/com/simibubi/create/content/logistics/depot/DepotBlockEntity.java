// Stand-in for Create's com.simibubi.create.content.logistics.depot.DepotBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.logistics.depot;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A depot: a block that holds one item through its DepotBehaviour (the mod looks its type up by this name). */
public class DepotBlockEntity extends SmartBlockEntity {
    public final DepotBehaviour depotBehaviour;

    public DepotBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        depotBehaviour = attachBehaviour(new DepotBehaviour(this));
    }
}
