// Stand-in for Create's com.simibubi.create.content.logistics.tunnel.BrassTunnelBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.logistics.tunnel;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A brass tunnel: a belt tunnel that also waits a short cooldown between two distributions. */
public class BrassTunnelBlockEntity extends BeltTunnelBlockEntity {
    public int distributionCooldown;

    public BrassTunnelBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        if (distributionCooldown > 0) distributionCooldown--;
    }
}
