// Stand-in for Minecraft's net.minecraft.client.renderer.MultiBufferSource (written from the mod's callers; not Mojang code).
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Collects what renderers draw. There is no GPU here, so a draw is recorded as (block entity, part, value):
 * e.g. a shaft drawn at an angle, or a belt item drawn at a position along the belt.
 */
public class MultiBufferSource {
    /**
     * Records each draw, while Minecraft's MultiBufferSource is an interface that hands out vertex
     * buffers per render type.
     */
    public record Draw(BlockEntity blockEntity, String part, float value) {}

    private final List<Draw> draws = new ArrayList<>();

    public void draw(BlockEntity blockEntity, String part, float value) {
        draws.add(new Draw(blockEntity, part, value));
    }

    public List<Draw> drawsOf(BlockEntity blockEntity) {
        List<Draw> out = new ArrayList<>();
        for (Draw d : draws) if (d.blockEntity() == blockEntity) out.add(d);
        return out;
    }
}
