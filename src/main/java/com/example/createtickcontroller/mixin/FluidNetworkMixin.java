package com.example.createtickcontroller.mixin;

import com.example.createtickcontroller.TickControllerManager;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.simibubi.create.content.fluids.FluidNetwork;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Scale per-network fluid transfer rate by {@link TickControllerManager#getFluidTransferCompensation()}.
 * A factor of {@code 1} or less leaves the transfer speed unchanged.
 */
@Mixin(value = FluidNetwork.class, remap = false)
public abstract class FluidNetworkMixin {

    @WrapOperation(
            method = "tick",
            at = @At(value = "FIELD",
                     target = "Lcom/simibubi/create/content/fluids/FluidNetwork;transferSpeed:I",
                     opcode = org.objectweb.asm.Opcodes.PUTFIELD),
            require = 0   // optional: skipped if the target is not found
    )
    private void createTickController$scaleTransferSpeed(
            FluidNetwork self, int value, Operation<Void> original) {
        int factor = TickControllerManager.getFluidTransferCompensation();
        original.call(self, factor <= 1 ? value : Math.max(1, value * factor));
    }
}
