// Stand-in for Create's com.simibubi.create.content.kinetics.crafter.MechanicalCrafterBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.kinetics.crafter;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A mechanical crafter; while it has a recipe to craft, its countdown runs with its speed. */
public class MechanicalCrafterBlockEntity extends KineticBlockEntity {
    public boolean crafting;
    public int countDown = 1000;
    public int crafted;

    public MechanicalCrafterBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        if (!crafting || getSpeed() == 0) return;
        countDown -= Math.max(1, (int) Math.abs(getSpeed()));
        if (countDown > 0) return;
        crafted++;
        crafting = false;
        countDown = 1000;
    }
}
