// Stand-in for Create's com.simibubi.create.content.contraptions.bearing.WindmillBearingBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.contraptions.bearing;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A windmill bearing: once assembled, its sails generate speed. */
public class WindmillBearingBlockEntity extends MechanicalBearingBlockEntity {
    public int sails = 8;

    public WindmillBearingBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        stressCapacity = 512f;
    }

    @Override
    public void onSpeedChanged(float previousSpeed) {
        // A windmill makes its own speed; it is assembled by hand, not by turning it.
        if (!hasNetwork()) return;
        getOrCreateNetwork().updateCapacity();
        getOrCreateNetwork().updateStress();
    }

    @Override
    public void tick() {
        super.tick();
        if (getLevel() == null || getLevel().isClientSide()) return;
        float generated = running ? Math.min(256, sails * 2) : 0;
        if (generated != getTheoreticalSpeed()) setSpeed(generated);
    }
}
