// Stand-in for Create's com.simibubi.create.content.equipment.armor.BacktankBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.equipment.armor;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A placed backtank: while turning it fills with air, faster at higher speed, up to its capacity. */
public class BacktankBlockEntity extends KineticBlockEntity {
    public int capacity = 900;
    public int airLevel;
    private float airProgress;

    public BacktankBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        if (level == null || level.isClientSide() || getSpeed() == 0 || airLevel >= capacity) return;
        airProgress += Math.abs(getSpeed()) / 32f;
        int added = (int) airProgress;
        airProgress -= added;
        airLevel = Math.min(capacity, airLevel + added);
    }
}
