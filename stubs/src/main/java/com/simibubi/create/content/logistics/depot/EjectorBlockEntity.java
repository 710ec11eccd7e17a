// Stand-in for Create's com.simibubi.create.content.logistics.depot.EjectorBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.logistics.depot;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A weighted ejector: while turning it winds its launch plate up, then launches and winds again. */
public class EjectorBlockEntity extends KineticBlockEntity {
    public static final int LAUNCH_TICKS = 20;
    /** Progress of winding up, 0..LAUNCH_TICKS; launching resets it. */
    public int windup;
    public int launches;

    public EjectorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        if (getSpeed() == 0) return;
        if (++windup >= LAUNCH_TICKS) {
            windup = 0;
            launches++;
        }
    }
}
