// Stand-in for Create's com.simibubi.create.content.contraptions.bearing.ClockworkBearingBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.contraptions.bearing;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A clockwork bearing: once assembled, its hands show the time of day. */
public class ClockworkBearingBlockEntity extends KineticBlockEntity {
    protected boolean running;
    protected boolean assembleNextTick;
    public float hourAngle, minuteAngle;

    public ClockworkBearingBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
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
            running = true;
        }
        if (!running) return;
        // Create reads the level's day time, which time commands and sleeping change, whereas this
        // stub takes the game time, so its hands ignore such changes.
        long dayTime = getLevel().getGameTime() % 24000;
        hourAngle = (dayTime / 24000f * 720f) % 360f;
        minuteAngle = (dayTime % 1000) / 1000f * 360f;
    }
}
