// Stand-in for Create's com.simibubi.create.content.kinetics.deployer.DeployerBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.kinetics.deployer;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A deployer: its timer runs down with its speed; each time it reaches zero the hand extends and acts. */
public class DeployerBlockEntity extends KineticBlockEntity {
    public static final int CYCLE = 1000;
    public int timer = CYCLE;
    public int activations;

    public DeployerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        if (getSpeed() == 0) return;
        timer -= getTimerSpeed();
        if (timer > 0) return;
        activations++;
        timer = CYCLE;
    }

    public int getTimerSpeed() {
        float speed = getSpeed();
        return (int) (speed == 0 ? 0 : Math.max(8, Math.min(512, Math.abs(speed * 2))));
    }

    /** How far the hand is pushed out (0..1) at the given partial tick. */
    public float getHandOffset(float partialTicks) {
        float progress = (CYCLE - timer + partialTicks * getTimerSpeed()) / (float) CYCLE;
        progress = Math.max(0, Math.min(1, progress));
        return progress < 0.5f ? progress * 2 : (1 - progress) * 2;
    }
}
