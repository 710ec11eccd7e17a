// Stand-in for Create's com.simibubi.create.content.kinetics.steamEngine.PoweredShaftBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.kinetics.steamEngine;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** The shaft a steam engine drives; it turns at the speed its engine sets. */
public class PoweredShaftBlockEntity extends KineticBlockEntity {
    public float targetSpeed;

    public PoweredShaftBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        stressCapacity = 16f;
    }

    @Override
    public void tick() {
        super.tick();
        if (getTheoreticalSpeed() != targetSpeed) setSpeed(targetSpeed);
    }
}
