// Stand-in for Flywheel's dev.engine_room.flywheel.lib.visual.AbstractBlockEntityVisual (written from the mod's callers; not Flywheel code).
package dev.engine_room.flywheel.lib.visual;

import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * The instanced ("visual") way of drawing a block entity: made once per block entity, it keeps instance data
 * (angles, scroll offsets...) and updates it at the start of each frame.
 */
public abstract class AbstractBlockEntityVisual<T extends BlockEntity> {
    protected final T blockEntity;

    protected AbstractBlockEntityVisual(T blockEntity) {
        this.blockEntity = blockEntity;
    }

    /** Updates the instances for the frame about to be drawn. */
    public abstract void beginFrame(float partialTick);

    /** Frees the instances; called when the block entity is gone. */
    public void delete() {
    }

    /** Ticks since the level started, plus the partial tick: the clock animations run on. */
    protected float renderTime(float partialTick) {
        return blockEntity.getLevel() == null ? partialTick : blockEntity.getLevel().getGameTime() + partialTick;
    }
}
