// Stand-in for Minecraft's net.minecraft.world.level.block.entity.BlockEntityType (written from the mod's callers; not Mojang code).
package net.minecraft.world.level.block.entity;

import net.minecraft.resources.ResourceLocation;

/** A kind of block entity, named by its id. */
public class BlockEntityType<T extends BlockEntity> {
    public static final BlockEntityType<HopperBlockEntity> HOPPER =
            new BlockEntityType<>(ResourceLocation.withDefaultNamespace("hopper"));
    public static final BlockEntityType<ChestBlockEntity> CHEST =
            new BlockEntityType<>(ResourceLocation.withDefaultNamespace("chest"));

    private final ResourceLocation id;

    public BlockEntityType(ResourceLocation id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "BlockEntityType{" + id + "}";
    }
}
