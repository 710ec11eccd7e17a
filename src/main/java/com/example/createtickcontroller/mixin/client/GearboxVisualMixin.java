/*
 * Applies the same animation multiplier as the gearbox renderer to the speed read in
 * GearboxVisual.getSpeed(Direction), so the visual path also turns at the rate chosen by the
 * client.
 */
package com.example.createtickcontroller.mixin.client;

import com.example.createtickcontroller.client.ClientTickManager;
import com.simibubi.create.content.kinetics.gearbox.GearboxBlockEntity;
import com.simibubi.create.content.kinetics.gearbox.GearboxVisual;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(GearboxVisual.class)
public abstract class GearboxVisualMixin {

    /**
     * No ordinal is given, so every getSpeed call on the gearbox inside that method is redirected,
     * e.g. speed 32 with multiplier 2 gives 64.
     */
    @Redirect(
        method = "getSpeed(Lnet/minecraft/core/Direction;)F",
        at = @At(
            value = "INVOKE",
            target = "Lcom/simibubi/create/content/kinetics/gearbox/GearboxBlockEntity;getSpeed()F"
        ),
        remap = false
    )
    private float createTickController$modifyGearboxSpeed(GearboxBlockEntity be) {
        float speed = be.getSpeed();
        float multiplier = ClientTickManager.getAnimationSpeedMultiplier(be);
        return speed * multiplier;
    }
}
