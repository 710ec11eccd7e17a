// Stand-in for Create's com.simibubi.create.content.equipment.bell.HauntedBellBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.equipment.bell;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A haunted bell: a bell that also lights up the area around it for a while after ringing. */
public class HauntedBellBlockEntity extends AbstractBellBlockEntity {
    public int effectTicks;

    public HauntedBellBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        if (isRinging && ringingTicks == 1) effectTicks = 100;
        else if (effectTicks > 0) effectTicks--;
    }
}
