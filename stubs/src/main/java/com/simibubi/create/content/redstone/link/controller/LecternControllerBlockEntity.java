// Stand-in for Create's com.simibubi.create.content.redstone.link.controller.LecternControllerBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.redstone.link.controller;

import java.util.UUID;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A lectern controller: a player using it is let go after 100 ticks without input. */
public class LecternControllerBlockEntity extends SmartBlockEntity {
    public UUID user;
    public int ticksSinceInput;

    public LecternControllerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        if (user != null && ++ticksSinceInput > 100) user = null;
    }
}
