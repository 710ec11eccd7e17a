// Stand-in for Create's com.simibubi.create.content.equipment.toolbox.ToolboxBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.equipment.toolbox;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A toolbox: its lid opens while players use it and closes after. */
public class ToolboxBlockEntity extends SmartBlockEntity {
    public int openCount;
    /** 0 (closed) to 1 (open). */
    public float lid;

    public ToolboxBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        float target = openCount > 0 ? 1 : 0;
        lid += Math.max(-0.2f, Math.min(0.2f, target - lid));
    }
}
