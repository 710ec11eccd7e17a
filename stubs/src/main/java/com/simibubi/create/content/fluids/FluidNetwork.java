// Stand-in for Create's com.simibubi.create.content.fluids.FluidNetwork (written from the mod's callers; not Create code).
package com.simibubi.create.content.fluids;

import com.simibubi.create.content.fluids.pump.PumpBlockEntity;
import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/**
 * The pipe network a pump drives from a source tank to a target tank. Each tick it sets its transfer speed from
 * the pump's pressure (half its speed, at least 1 mB) and moves that much fluid, as far as the source holds it
 * and the target has room.
 */
public class FluidNetwork {
    private final Level level;
    private final BlockPos source, target;
    private final PumpBlockEntity pump;
    int transferSpeed;
    /** Fluid moved so far, in mB. */
    public long transferred;

    public FluidNetwork(Level level, BlockPos source, BlockPos target, PumpBlockEntity pump) {
        this.level = level;
        this.source = source;
        this.target = target;
        this.pump = pump;
    }

    public void tick() {
        transferSpeed = Math.max(1, (int) (Math.abs(pump.getSpeed()) / 2));
        if (!(level.getBlockEntity(source) instanceof FluidTankBlockEntity from)
                || !(level.getBlockEntity(target) instanceof FluidTankBlockEntity to)) return;
        int moved = to.fill(from.fluid, Math.min(transferSpeed, from.amount));
        from.drain(moved);
        transferred += moved;
    }

    public boolean connects(BlockPos from, BlockPos to) {
        return source.equals(from) && target.equals(to);
    }
}
