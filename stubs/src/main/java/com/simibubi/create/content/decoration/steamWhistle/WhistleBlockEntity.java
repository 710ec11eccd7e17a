// Stand-in for Create's com.simibubi.create.content.decoration.steamWhistle.WhistleBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.decoration.steamWhistle;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A steam whistle: it sounds while powered; the sound's age counts up. */
public class WhistleBlockEntity extends SmartBlockEntity {
    public boolean powered;
    public int soundTicks;

    public WhistleBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        soundTicks = powered ? soundTicks + 1 : 0;
    }
}
