// Stand-in for Create's com.simibubi.create.content.kinetics.clock.CuckooClockBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.kinetics.clock;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A cuckoo clock; its hands turn with its speed. */
public class CuckooClockBlockEntity extends KineticBlockEntity {
    public float hourAngle, minuteAngle;

    public CuckooClockBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        float speed = getSpeed();
        if (speed == 0) return;
        minuteAngle = (minuteAngle + speed * 0.3f) % 360f;
        hourAngle = (hourAngle + speed * 0.3f / 12f) % 360f;
    }
}
