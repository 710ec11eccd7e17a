package com.example.createtickcontroller.mixin.client;

import com.example.createtickcontroller.client.CullingExclusions;
import com.example.createtickcontroller.client.IrisShadowCompat;
import com.example.createtickcontroller.config.TickControllerClientConfig;
import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Culls BlockEntity rendering in two independent stages, each behind its own
 * toggle:
 *
 * <ol>
 *   <li><b>Distance</b> — Create BEs beyond {@code beRenderDistance} and
 *       non-Create BEs beyond {@code otherBeRenderDistance} never render.</li>
 *   <li><b>Behind-camera</b> — anything entirely behind the camera plane is
 *       skipped (the 0.5 margin keeps borderline structures rendering). This
 *       stage never runs in the Iris shadow pass.</li>
 * </ol>
 *
 * <p>Classes listed in {@link CullingExclusions} are never culled. The squared
 * distance limits are read pre-computed from {@link TickControllerClientConfig}.
 */
@SuppressWarnings("AddedMixinMembersNamePattern")
@Mixin(BlockEntityRenderDispatcher.class)
public abstract class BlockEntityRenderDispatcherMixin {

    @Shadow
    public Camera camera;

    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private <E extends BlockEntity> void createTickController$cull(
            E blockEntity, float partialTick, PoseStack poseStack,
            MultiBufferSource bufferSource, CallbackInfo ci) {
        if (camera == null) return; // no camera set up yet

        boolean isCreate = blockEntity instanceof SmartBlockEntity;
        boolean distanceCulling = isCreate
                ? TickControllerClientConfig.beRenderCullingActive : TickControllerClientConfig.otherBeRenderCullingActive;
        boolean behindCulling = TickControllerClientConfig.behindCameraCulling;
        if (!distanceCulling && !behindCulling) return; // both toggles off → free

        if (CullingExclusions.isExcluded(blockEntity.getClass())) return;

        Vec3 cam = camera.getPosition();

        if (distanceCulling) {
            BlockPos pos = blockEntity.getBlockPos();
            double dx = cam.x - (pos.getX() + 0.5);
            double dy = cam.y - (pos.getY() + 0.5);
            double dz = cam.z - (pos.getZ() + 0.5);
            double limitSq = isCreate ? TickControllerClientConfig.beRenderDistanceSq : TickControllerClientConfig.otherBeRenderDistanceSq;
            if (dx * dx + dy * dy + dz * dz > limitSq) {
                ci.cancel();
                return;
            }
        }

        // Behind-camera: never in the Iris shadow pass.
        if (behindCulling && !IrisShadowCompat.isShadowPass()) {
            // Conservative AABB test: use the corner furthest along the look
            // direction.
            Vector3f look = camera.getLookVector();
            double minX, minY, minZ, maxX, maxY, maxZ;
            if (isCreate) {
                // Create BEs provide their full render bounds.
                AABB bb = ((SmartBlockEntity) blockEntity).getRenderBoundingBox();
                minX = bb.minX;
                minY = bb.minY;
                minZ = bb.minZ;
                maxX = bb.maxX;
                maxY = bb.maxY;
                maxZ = bb.maxZ;
            } else {
                BlockPos pos = blockEntity.getBlockPos();
                minX = pos.getX() - 1.5;
                maxX = pos.getX() + 2.5;
                minY = pos.getY() - 1.5;
                maxY = pos.getY() + 2.5;
                minZ = pos.getZ() - 1.5;
                maxZ = pos.getZ() + 2.5;
            }
            double px = (look.x >= 0 ? maxX : minX) - cam.x;
            double py = (look.y >= 0 ? maxY : minY) - cam.y;
            double pz = (look.z >= 0 ? maxZ : minZ) - cam.z;
            if (px * look.x + py * look.y + pz * look.z < -0.5) ci.cancel();
        }
    }
}
