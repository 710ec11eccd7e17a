// Stand-in for Create's com.simibubi.create.content.contraptions.bearing.MechanicalBearingBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.contraptions.bearing;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A mechanical bearing: assembles the structure in front of it when asked and then rotates it with its speed. */
public class MechanicalBearingBlockEntity extends KineticBlockEntity {
    protected boolean running;
    protected boolean assembleNextTick;
    public float angle;

    public MechanicalBearingBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /** Asks the bearing to assemble on its next tick. */
    public void queueAssembly() {
        assembleNextTick = true;
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public void onSpeedChanged(float previousSpeed) {
        super.onSpeedChanged(previousSpeed);
        if (!running && getTheoreticalSpeed() != 0) assembleNextTick = true;
    }

    @Override
    public void tick() {
        super.tick();
        if (getLevel() == null || getLevel().isClientSide()) return;
        if (assembleNextTick) {
            assembleNextTick = false;
            // Only sets running; unlike Create, no blocks are gathered into a moving contraption.
            running = true;
        }
        if (running) angle = (angle + getAngularSpeed()) % 360f;
    }

    public void disassemble() {
        running = false;
        angle = 0;
    }

    /** Degrees per tick. */
    public float getAngularSpeed() {
        return getSpeed() * 0.3f;
    }
}
