// Stand-in for Create's com.simibubi.create.content.contraptions.mounted.CartAssemblerBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.contraptions.mounted;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A cart assembler; waits a short cooldown between minecart updates. */
public class CartAssemblerBlockEntity extends SmartBlockEntity {
    public int ticksSinceMinecartUpdate = 10;

    public CartAssemblerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        if (ticksSinceMinecartUpdate < 10) ticksSinceMinecartUpdate++;
    }
}
