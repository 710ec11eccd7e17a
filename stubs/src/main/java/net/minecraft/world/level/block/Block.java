// Stand-in for Minecraft's net.minecraft.world.level.block.Block (written from the callers; not Mojang code).
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/** A kind of block with its default state. */
public class Block {
    private final ResourceLocation id;
    private final BlockState defaultState;

    public Block(ResourceLocation id) {
        this(id, Map.of());
    }

    protected Block(ResourceLocation id, Map<Property<?>, Object> defaults) {
        this.id = id;
        this.defaultState = new BlockState(this, defaults);
    }

    public BlockState defaultBlockState() { return defaultState; }

    @Override
    public String toString() {
        return "Block{" + id + "}";
    }
}
