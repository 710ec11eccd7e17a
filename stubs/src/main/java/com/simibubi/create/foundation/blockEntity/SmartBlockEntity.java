// Stand-in for Create's com.simibubi.create.foundation.blockEntity.SmartBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.foundation.blockEntity;

import java.util.ArrayList;
import java.util.List;

import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class SmartBlockEntity extends SyncedBlockEntity {
    protected final List<BlockEntityBehaviour> behaviours = new ArrayList<>();
    protected boolean virtualMode;
    /** Number of times this block entity's tick() body has run. */
    public int ticksRun;

    public SmartBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /**
     * Runs only the attached behaviours; Create's SmartBlockEntity also initializes on its first
     * tick and runs lazy ticks, which this stub never does.
     */
    public void tick() {
        ticksRun++;
        for (BlockEntityBehaviour b : new ArrayList<>(behaviours)) b.tick();
    }

    public <T extends BlockEntityBehaviour> T attachBehaviour(T behaviour) {
        behaviour.blockEntity = this;
        behaviours.add(behaviour);
        return behaviour;
    }

    public void markVirtual() {
        virtualMode = true;
    }

    public boolean isVirtual() {
        return virtualMode;
    }

    public AABB getRenderBoundingBox() {
        BlockPos p = getBlockPos();
        return new AABB(p.getX(), p.getY(), p.getZ(), p.getX() + 1, p.getY() + 1, p.getZ() + 1);
    }
}
