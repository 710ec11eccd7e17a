// Stand-in for Create's com.simibubi.create.content.kinetics.transmission.sequencer.SequencedGearshiftBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.kinetics.transmission.sequencer;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A sequenced gearshift: runs through its instructions, each lasting a number of ticks. */
public class SequencedGearshiftBlockEntity extends KineticBlockEntity {
    /** Duration in ticks of each instruction. */
    public int[] instructions = {20};
    public int currentInstruction = -1;
    public int timer;

    public SequencedGearshiftBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        if (currentInstruction < 0) return;
        // Here every instruction is only a wait of so many ticks, while Create's sequencer also
        // has instructions that turn the shaft or await a redstone pulse.
        if (++timer < instructions[currentInstruction]) return;
        timer = 0;
        if (++currentInstruction >= instructions.length) currentInstruction = -1;
    }
}
