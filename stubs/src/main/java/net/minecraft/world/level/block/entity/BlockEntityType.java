// Stand-in for Minecraft's net.minecraft.world.level.block.entity.BlockEntityType (written from the mod's callers; not Mojang code).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

/** A kind of block entity: its id and how to make one. */
public class BlockEntityType<T extends BlockEntity> {
    public static final BlockEntityType<HopperBlockEntity> HOPPER =
            new BlockEntityType<>(ResourceLocation.withDefaultNamespace("hopper"), HopperBlockEntity::new);
    public static final BlockEntityType<ChestBlockEntity> CHEST =
            new BlockEntityType<>(ResourceLocation.withDefaultNamespace("chest"), ChestBlockEntity::new);

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T create(BlockEntityType<T> type, BlockPos pos, BlockState state);
    }

    private final ResourceLocation id;
    private final BlockEntitySupplier<? extends T> factory;

    public BlockEntityType(ResourceLocation id, BlockEntitySupplier<? extends T> factory) {
        this.id = id;
        this.factory = factory;
    }

    public ResourceLocation getId() { return id; }

    @SuppressWarnings("unchecked")
    public T create(BlockPos pos, BlockState state) {
        return ((BlockEntitySupplier<T>) factory).create(this, pos, state);
    }

    @Override
    public String toString() {
        return "BlockEntityType{" + id + "}";
    }
}
