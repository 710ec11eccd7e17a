// Stand-in for Minecraft's net.minecraft.world.level.block.HopperBlock (written from the mod's callers; not Mojang code).
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/** The hopper block: ENABLED (false while powered) and FACING (where it pushes items; never up). */
public class HopperBlock extends Block {
    public static final BooleanProperty ENABLED = BooleanProperty.create("enabled");
    public static final DirectionProperty FACING = DirectionProperty.create("facing");

    public HopperBlock(ResourceLocation id) {
        super(id, Map.of(ENABLED, true, FACING, Direction.DOWN));
    }
}
