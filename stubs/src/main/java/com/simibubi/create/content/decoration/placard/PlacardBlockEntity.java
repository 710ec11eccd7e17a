// Stand-in for Create's com.simibubi.create.content.decoration.placard.PlacardBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.decoration.placard;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A placard: it emits a short pulse after the matching item is put on it. */
public class PlacardBlockEntity extends SmartBlockEntity {
    public int poweredTicks;

    public PlacardBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        if (poweredTicks > 0) poweredTicks--;
    }
}
