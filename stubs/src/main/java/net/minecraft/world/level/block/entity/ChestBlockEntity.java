// Stand-in for Minecraft's net.minecraft.world.level.block.entity.ChestBlockEntity (written from the callers; not Mojang code).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** A plain 27-slot container that hoppers can fill and empty. */
public class ChestBlockEntity extends BaseContainerBlockEntity {
    public ChestBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type == null ? BlockEntityType.CHEST : type, pos, state == null ? Blocks.CHEST.defaultBlockState() : state, 27);
    }
}
