// Stand-in for Create's com.simibubi.create.content.contraptions.actors.contraptionControls.ContraptionControlsBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.contraptions.actors.contraptionControls;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** Contraption controls; the indicator eases towards the disabled state. */
public class ContraptionControlsBlockEntity extends SmartBlockEntity {
    public boolean disabled;
    public float indicator;

    public ContraptionControlsBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        indicator += ((disabled ? 1f : 0f) - indicator) * 0.5f;
    }
}
