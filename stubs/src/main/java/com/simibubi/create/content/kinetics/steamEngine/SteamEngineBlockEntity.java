// Stand-in for Create's com.simibubi.create.content.kinetics.steamEngine.SteamEngineBlockEntity (written from the mod's callers; not Create code).
package com.simibubi.create.content.kinetics.steamEngine;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A steam engine: drives the powered shaft at {@code shaftPos} while it has steam. */
public class SteamEngineBlockEntity extends KineticBlockEntity {
    public BlockPos shaftPos;
    public boolean hasSteam = true;
    public float engineSpeed = 16f;

    public SteamEngineBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        if (getLevel() == null || shaftPos == null) return;
        if (getLevel().getBlockEntity(shaftPos) instanceof PoweredShaftBlockEntity shaft)
            shaft.targetSpeed = hasSteam ? engineSpeed : 0;
    }
}
