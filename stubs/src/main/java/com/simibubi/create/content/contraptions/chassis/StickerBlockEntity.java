// Stand-in for Create's com.simibubi.create.content.contraptions.chassis.StickerBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.contraptions.chassis;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A sticker; its piston eases towards the extended state. */
public class StickerBlockEntity extends SmartBlockEntity {
    public boolean extended;
    public float piston;

    public StickerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        piston += ((extended ? 1f : 0f) - piston) * 0.4f;
    }
}
