/*
 * Scales the belt speed read inside BeltVisual's setup by ClientTickManager's per-belt animation
 * multiplier, so the scrolling belt texture on the client moves at the rate that manager chooses.
 */
package com.example.createtickcontroller.mixin.client;

import com.example.createtickcontroller.client.ClientTickManager;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.belt.BeltVisual;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(BeltVisual.class)
public abstract class BeltVisualMixin {

    /**
     * Only getSpeed calls inside the three-argument setup overload named by this descriptor are
     * redirected, and the entity's real speed is not altered; for example, speed 64 with
     * multiplier 0.5 yields 32.
     */
    @Redirect(
        method = "setup(Lcom/simibubi/create/content/processing/burner/ScrollInstance;ZLnet/createmod/catnip/render/SpriteShiftEntry;)Lcom/simibubi/create/content/processing/burner/ScrollInstance;",
        at = @At(
            value = "INVOKE",
            target = "Lcom/simibubi/create/content/kinetics/belt/BeltBlockEntity;getSpeed()F"
        ),
        remap = false
    )
    private float modifyBeltSpeed(BeltBlockEntity be) {
        float originalSpeed = be.getSpeed();
        float multiplier = ClientTickManager.getAnimationSpeedMultiplier(be);
        return originalSpeed * multiplier;
    }
}
