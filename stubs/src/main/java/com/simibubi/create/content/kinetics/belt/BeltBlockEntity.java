// Stand-in for Create's com.simibubi.create.content.kinetics.belt.BeltBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.kinetics.belt;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.belt.transport.BeltInventory;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A belt; this stand-in treats every belt block as the controller of a belt of {@code beltLength} segments. */
public class BeltBlockEntity extends KineticBlockEntity {
    public int beltLength = 1;
    public BeltSlope slope = BeltSlope.HORIZONTAL;
    protected BeltInventory inventory;

    public BeltBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        getInventory().tick();
    }

    public BeltInventory getInventory() {
        if (inventory == null) inventory = new BeltInventory(this);
        return inventory;
    }

    /** Blocks per tick that items on this belt travel (signed). */
    public float getBeltMovementSpeed() {
        return getSpeed() / 480f;
    }
}
