// Stand-in for Create's com.simibubi.create.content.kinetics.belt.BeltRenderer (written from the mod's callers; not Create code).
package com.simibubi.create.content.kinetics.belt;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.world.phys.Vec3;

/** Draws the items on a belt, each between its last and current position by the partial tick. */
public class BeltRenderer implements BlockEntityRenderer<BeltBlockEntity> {

    @Override
    public void render(BeltBlockEntity be, float partialTicks, PoseStack ms, MultiBufferSource buffer, int light,
            int overlay) {
        if (be.isRemoved()) return;
        // The facing is fixed to south in this stub, whereas Create's renderer reads it from the
        // belt's block state.
        Direction facing = Direction.SOUTH;
        BeltSlope slope = be.slope;
        int verticality = slope == BeltSlope.UPWARD ? 1 : slope == BeltSlope.DOWNWARD ? -1 : 0;
        boolean slopeAlongX = facing.getStepX() != 0;
        Vec3 start = new Vec3(0.5 - facing.getStepX() * 0.5, 0.8, 0.5 - facing.getStepZ() * 0.5);
        for (TransportedItemStack transported : be.getInventory().getTransportedItems()) {
            renderItem(be, partialTicks, ms, buffer, light, overlay, facing, facing.getNormal(), slope, verticality,
                    slopeAlongX, false, transported, start);
        }
    }

    protected void renderItem(BeltBlockEntity be, float partialTicks, PoseStack ms, MultiBufferSource buffer,
            int light, int overlay, Direction beltFacing, Vec3i directionVec, BeltSlope slope, int verticality,
            boolean slopeAlongX, boolean onContraption, TransportedItemStack transported, Vec3 beltStartOffset) {
        float offset = transported.prevBeltPosition
                + (transported.beltPosition - transported.prevBeltPosition) * partialTicks;
        ms.pushPose();
        // Create's renderer also renders the item model here; this stub only translates the pose
        // and makes one draw call on the buffer.
        ms.translate(beltStartOffset.x + directionVec.getX() * offset, beltStartOffset.y + verticality * offset,
                beltStartOffset.z + directionVec.getZ() * offset);
        buffer.draw(be, "item", offset);
        ms.popPose();
    }
}
