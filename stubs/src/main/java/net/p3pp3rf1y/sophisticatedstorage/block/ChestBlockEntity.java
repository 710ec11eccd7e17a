// Stand-in for Sophisticated Storage's net.p3pp3rf1y.sophisticatedstorage.block.ChestBlockEntity
// (written from the mod's callers; not Sophisticated Storage code).
package net.p3pp3rf1y.sophisticatedstorage.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A storage chest; the mod throttles it by this class name. */
public class ChestBlockEntity extends StorageBlockEntity {
    public ChestBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }
}
