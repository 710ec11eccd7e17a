/*
 * Scales the first getSpeed result read in GearboxRenderer.renderSafe by ClientTickManager's
 * animation multiplier for that gearbox, changing how fast the rendered shafts appear to turn on
 * the client.
 */
package com.example.createtickcontroller.mixin.client;

import com.example.createtickcontroller.client.ClientTickManager;
import com.simibubi.create.content.kinetics.gearbox.GearboxBlockEntity;
import com.simibubi.create.content.kinetics.gearbox.GearboxRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(GearboxRenderer.class)
public abstract class GearboxRendererMixin {

    /**
     * Ordinal 0 limits the redirect to the first getSpeed call in renderSafe, and any later calls
     * read the real speed; for example, speed 32 with multiplier 0.5 gives 16.
     */
    @Redirect(
        method = "renderSafe",
        at = @At(
            value = "INVOKE",
            target = "Lcom/simibubi/create/content/kinetics/gearbox/GearboxBlockEntity;getSpeed()F",
            ordinal = 0
        ),
        remap = false
    )
    private float createTickController$modifyGearboxRendererSpeed(GearboxBlockEntity be) {
        float speed = be.getSpeed();
        float multiplier = ClientTickManager.getAnimationSpeedMultiplier(be);
        return speed * multiplier;
    }
}
