// Stand-in for Create's com.simibubi.create.content.redstone.displayLink.LinkWithBulbBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.redstone.displayLink;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A link block with a bulb: the bulb lights when a signal is sent and then fades. */
public class LinkWithBulbBlockEntity extends SmartBlockEntity {
    public float glow;

    public LinkWithBulbBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        glow = Math.max(0, glow - 0.1f);
    }
}
