/*
 * Replaces the timer speed that DeployerVisual.getProgress uses with a recomputed value scaled by
 * ClientTickManager's animation multiplier, changing the pace of the deployer animation on the
 * client.
 */
package com.example.createtickcontroller.mixin.client;

import com.example.createtickcontroller.client.ClientTickManager;
import com.simibubi.create.content.kinetics.deployer.DeployerBlockEntity;
import com.simibubi.create.content.kinetics.deployer.DeployerVisual;

import net.minecraft.util.Mth;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(DeployerVisual.class)
public abstract class DeployerVisualMixin {

    @Redirect(
        method = "getProgress",
        at = @At(
            value = "INVOKE",
            target = "Lcom/simibubi/create/content/kinetics/deployer/DeployerBlockEntity;getTimerSpeed()I"
        ),
        remap = false
    )
    private int modifyTimerSpeed(DeployerBlockEntity be) {
        float speed = be.getSpeed();
        // Computed from getSpeed: zero stays zero, otherwise twice the absolute speed is clamped
        // to 8..512, e.g. speed -3 gives 8 and speed 100 gives 200.
        int originalSpeed = (int)(speed == 0 ? 0 : Mth.clamp(Math.abs(speed * 2), 8, 512));
        float multiplier = ClientTickManager.getAnimationSpeedMultiplier(be);
        // The cast truncates, so 200 with multiplier 0.25 gives 50 and 8 with 0.1 gives 0.
        return (int)(originalSpeed * multiplier);
    }
}
