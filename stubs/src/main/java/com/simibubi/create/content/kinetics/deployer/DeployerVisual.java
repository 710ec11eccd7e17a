// Stand-in for Create's com.simibubi.create.content.kinetics.deployer.DeployerVisual (written from the mod's callers; not Create code).
package com.simibubi.create.content.kinetics.deployer;

import dev.engine_room.flywheel.lib.visual.AbstractBlockEntityVisual;

/** Instanced deployer: the pole and hand are placed by how far the current cycle has progressed. */
public class DeployerVisual extends AbstractBlockEntityVisual<DeployerBlockEntity> {
    /** Cycle progress (0..1) of the last frame. */
    public float progress;
    /** How far the hand is pushed out (0..1) in the last frame. */
    public float handOffset;

    public DeployerVisual(DeployerBlockEntity blockEntity) {
        super(blockEntity);
    }

    /** Progress through the deploy cycle at this partial tick: the timer runs down by the timer speed per tick. */
    protected float getProgress(float partialTicks) {
        int timerSpeed = blockEntity.getTimerSpeed();
        float elapsed = DeployerBlockEntity.CYCLE - blockEntity.timer + partialTicks * timerSpeed;
        return Math.max(0, Math.min(1, elapsed / DeployerBlockEntity.CYCLE));
    }

    @Override
    public void beginFrame(float partialTick) {
        progress = getProgress(partialTick);
        handOffset = progress < 0.5f ? progress * 2 : (1 - progress) * 2;
    }
}
