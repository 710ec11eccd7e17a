// Stand-in for Minecraft's net.minecraft.client.renderer.GameRenderer (written from the mod's callers; not Mojang code).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Renders frames: the camera follows the player, then every block entity of the client level is rendered. */
public class GameRenderer {
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    /** When false the camera stays where it was put (tests place it by hand). */
    public boolean cameraFollowsPlayer = true;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Camera getMainCamera() {
        return mainCamera;
    }

    /** Renders one frame into a fresh buffer source, which is returned with everything drawn. */
    public MultiBufferSource render(float partialTick) {
        MultiBufferSource buffers = new MultiBufferSource();
        if (minecraft.level == null) return buffers;
        if (cameraFollowsPlayer && minecraft.player != null) mainCamera.setup(minecraft.player);
        BlockEntityRenderDispatcher dispatcher = minecraft.getBlockEntityRenderDispatcher();
        dispatcher.prepare(mainCamera);
        PoseStack poseStack = new PoseStack();
        for (BlockEntity be : minecraft.level.getBlockEntities()) {
            if (!be.isRemoved()) dispatcher.render(be, partialTick, poseStack, buffers);
        }
        return buffers;
    }
}
