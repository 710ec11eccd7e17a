// Stand-in for Create's com.simibubi.create.content.fluids.pump.PumpBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.fluids.pump;

import com.simibubi.create.content.fluids.FluidNetwork;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A mechanical pump: while turning it drives the fluid network from the block behind it to the block in front
 * ({@code facing}); turning backwards reverses the flow. The network is ticked by the pump's tick.
 */
public class PumpBlockEntity extends KineticBlockEntity {
    public Direction facing = Direction.UP;
    public FluidNetwork network;

    public PumpBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        if (level == null || level.isClientSide() || getSpeed() == 0) return;
        Direction out = getSpeed() > 0 ? facing : facing.getOpposite();
        BlockPos from = getBlockPos().relative(out.getOpposite()), to = getBlockPos().relative(out);
        if (network == null || !network.connects(from, to)) network = new FluidNetwork(level, from, to, this);
        network.tick();
    }
}
