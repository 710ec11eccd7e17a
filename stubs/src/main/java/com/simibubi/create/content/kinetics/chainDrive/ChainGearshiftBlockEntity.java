// Stand-in for Create's com.simibubi.create.content.kinetics.chainDrive.ChainGearshiftBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.kinetics.chainDrive;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** An adjustable chain gearshift: a redstone signal scales the speed it passes on. */
public class ChainGearshiftBlockEntity extends KineticBlockEntity {
    /** Redstone signal currently received (0..15). */
    public int analogSignal;
    protected int appliedSignal = -1;
    public float modifier = 1f;

    public ChainGearshiftBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        if (analogSignal == appliedSignal) return;
        appliedSignal = analogSignal;
        modifier = 1f + analogSignal / 15f;
    }
}
