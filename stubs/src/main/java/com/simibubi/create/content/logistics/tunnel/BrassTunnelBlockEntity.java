// Stand-in for Create's com.simibubi.create.content.logistics.tunnel.BrassTunnelBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.logistics.tunnel;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A brass tunnel: a belt tunnel that also waits a short cooldown between two distributions. */
public class BrassTunnelBlockEntity extends BeltTunnelBlockEntity {
    public static final int DISTRIBUTION_COOLDOWN = 8;
    public int distributionCooldown;
    public int distributions;

    public BrassTunnelBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        if (distributionCooldown > 0) distributionCooldown--;
    }

    /** Sends an item on to the next output, once the cooldown is over; true when it did. */
    public boolean distribute() {
        if (distributionCooldown > 0) return false;
        distributionCooldown = DISTRIBUTION_COOLDOWN;
        distributions++;
        flap();
        return true;
    }
}
