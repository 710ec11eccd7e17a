// Stand-in for Create's com.simibubi.create.content.contraptions.gantry.GantryCarriageBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.contraptions.gantry;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A gantry carriage: assembles the structure it carries when asked. */
public class GantryCarriageBlockEntity extends KineticBlockEntity {
    boolean assembleNextTick;
    public boolean assembled;

    public GantryCarriageBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public void queueAssembly() {
        assembleNextTick = true;
    }

    @Override
    public void tick() {
        super.tick();
        if (getLevel() == null || getLevel().isClientSide() || !assembleNextTick) return;
        assembleNextTick = false;
        // Only sets the flag; unlike Create, no blocks are gathered into a moving contraption.
        assembled = true;
    }
}
