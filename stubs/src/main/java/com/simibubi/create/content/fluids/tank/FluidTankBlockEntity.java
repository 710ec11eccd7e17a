// Stand-in for Create's com.simibubi.create.content.fluids.tank.FluidTankBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.fluids.tank;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A fluid tank holding up to {@code capacity} mB of one fluid; its shown level follows the contents each tick. */
public class FluidTankBlockEntity extends SmartBlockEntity {
    /** Fluid id, empty while the tank is empty. */
    public String fluid = "";
    public int amount;
    /**
     * Fixed at 8000 mB here; in Create a tank's capacity comes from its config and grows with the
     * size of its multiblock.
     */
    public int capacity = 8000;
    /** Shown fill level, 0..1, easing toward amount / capacity. */
    public float fluidLevel;

    public FluidTankBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        float target = amount / (float) capacity;
        fluidLevel += (target - fluidLevel) / 2;
        if (Math.abs(target - fluidLevel) < 0.001f) fluidLevel = target;
    }

    /** Adds up to max mB of the fluid; returns how much went in. */
    public int fill(String fluidId, int max) {
        if (max <= 0 || fluidId.isEmpty() || amount > 0 && !fluid.equals(fluidId)) return 0;
        int n = Math.min(max, capacity - amount);
        if (n <= 0) return 0;
        fluid = fluidId;
        amount += n;
        notifyUpdate();
        return n;
    }

    /** Takes up to max mB out; returns how much came out. */
    public int drain(int max) {
        int n = Math.min(Math.max(0, max), amount);
        if (n == 0) return 0;
        amount -= n;
        if (amount == 0) fluid = "";
        notifyUpdate();
        return n;
    }
}
