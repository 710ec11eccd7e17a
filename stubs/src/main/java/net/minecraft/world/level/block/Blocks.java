// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks (written from the callers; not Mojang code).
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;

public final class Blocks {
    private Blocks() {}

    public static final Block AIR = new Block(ResourceLocation.withDefaultNamespace("air"));
    public static final Block CHEST = new Block(ResourceLocation.withDefaultNamespace("chest"));
    public static final HopperBlock HOPPER = new HopperBlock(ResourceLocation.withDefaultNamespace("hopper"));
}
