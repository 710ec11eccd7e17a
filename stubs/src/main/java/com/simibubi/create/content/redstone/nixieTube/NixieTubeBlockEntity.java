// Stand-in for Create's com.simibubi.create.content.redstone.nixieTube.NixieTubeBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.redstone.nixieTube;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A nixie tube: it shows the redstone signal it receives as text. */
public class NixieTubeBlockEntity extends SmartBlockEntity {
    public int redstoneStrength;
    public String text = "0";

    public NixieTubeBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        text = String.valueOf(redstoneStrength);
    }
}
