// Stand-in for Create's com.simibubi.create.content.fluids.spout.SpoutBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.fluids.spout;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A spout: with enough fluid and an item to fill, it runs a filling cycle and uses 250 mB. */
public class SpoutBlockEntity extends KineticBlockEntity {
    public static final int FILLING_TIME = 20;
    public static final int FILL_AMOUNT = 250;
    public int fluidAmount;
    /** Items waiting under the spout. */
    public int itemsToFill;
    public int filledItems;
    public int processingTicks = -1;

    public SpoutBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        if (processingTicks < 0 && itemsToFill > 0 && fluidAmount >= FILL_AMOUNT) processingTicks = FILLING_TIME;
        if (processingTicks > 0 && --processingTicks == 0) {
            fluidAmount -= FILL_AMOUNT;
            itemsToFill--;
            filledItems++;
            processingTicks = -1;
        }
    }
}
