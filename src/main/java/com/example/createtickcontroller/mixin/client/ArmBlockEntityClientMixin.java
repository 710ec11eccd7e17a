/*
 * On the client, scales the float constant 1024 inside the mechanical arm's tickMovementProgress
 * by the arm divisor from ClientTickManager; server-side and divisors of 1 or less keep the
 * original.
 */
package com.example.createtickcontroller.mixin.client;

import com.example.createtickcontroller.client.ClientTickManager;
import com.simibubi.create.content.kinetics.mechanicalArm.ArmBlockEntity;

import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Mixin(ArmBlockEntity.class)
public abstract class ArmBlockEntityClientMixin {

    @ModifyConstant(method = "tickMovementProgress", constant = @Constant(floatValue = 1024f), remap = false)
    private float createTickController$slowChaseProgress(float original) {
        var self = (ArmBlockEntity) (Object) this;
        Level level = self.getLevel();
        if (level == null || !level.isClientSide()) return original;
        int divisor = ClientTickManager.getDivisorForType("ArmBlockEntity");
        // Every 1024f literal in that method is replaced, e.g. divisor 4 yields 4096.
        if (divisor > 1) return original * divisor;
        return original;
    }
}
