// Stand-in for Create's com.simibubi.create.content.kinetics.gearbox.GearboxRenderer (written from the mod's callers; not Create code).
package com.simibubi.create.content.kinetics.gearbox;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.core.Direction;

/** Draws the four horizontal shaft ends of a gearbox, each turned to its current angle. */
public class GearboxRenderer implements BlockEntityRenderer<GearboxBlockEntity> {
    static final Direction[] SIDES = { Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST };

    @Override
    public void render(GearboxBlockEntity be, float partialTicks, PoseStack ms, MultiBufferSource buffer, int light,
            int overlay) {
        if (be.isRemoved() || be.getLevel() == null) return;
        renderSafe(be, partialTicks, ms, buffer, light, overlay);
    }

    protected void renderSafe(GearboxBlockEntity be, float partialTicks, PoseStack ms, MultiBufferSource buffer,
            int light, int overlay) {
        float time = be.getLevel().getGameTime() + partialTicks;
        float speed = be.getSpeed();
        for (Direction side : SIDES) {
            // Opposite ends of one axis turn the opposite way when seen from outside.
            float sideSpeed = side.getStepX() + side.getStepZ() < 0 ? -speed : speed;
            // rpm -> degrees per tick: 360 / (60 * 20) = 0.3
            buffer.draw(be, "shaft_" + side.getName(), (time * sideSpeed * 0.3f) % 360f);
        }
    }
}
