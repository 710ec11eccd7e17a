// Stand-in for Create's com.simibubi.create.content.contraptions.piston.LinearActuatorBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.contraptions.piston;

import java.util.ArrayList;
import java.util.List;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** Base of pistons and pulleys: assembles what it moves, then moves it with its speed within its range. */
public class LinearActuatorBlockEntity extends KineticBlockEntity {
    public boolean running;
    public boolean assembleNextTick;
    /** The blocks being moved, or null when nothing is assembled. */
    public List<BlockPos> movedContraption;
    public float offset;
    public int extensionRange = 8;

    public LinearActuatorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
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
            if (!running) assemble();
        }
        if (!running) return;
        offset = Math.max(0, Math.min(extensionRange, offset + getMovementSpeed()));
    }

    protected void assemble() {
        running = true;
        movedContraption = new ArrayList<>();
        movedContraption.add(getBlockPos());
    }

    /** Blocks per tick. */
    public float getMovementSpeed() {
        return getSpeed() / 512f;
    }
}
