package com.example.createtickcontroller.mixin;

import com.example.createtickcontroller.kinetics.KineticStressCoalescer;
import com.simibubi.create.content.kinetics.KineticNetwork;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Intercepts Create's stress / capacity recalculation and hands it to
 * {@link KineticStressCoalescer} instead.
 *
 * <p>While the coalescer is enabled and not flushing, the network is only
 * marked dirty and the immediate recalculation is cancelled.</p>
 */
@Mixin(value = KineticNetwork.class, remap = false)
public abstract class KineticNetworkMixin {

    @Inject(method = "updateStress", at = @At("HEAD"), cancellable = true)
    private void createTickController$coalesceStress(CallbackInfo ci) {
        if (KineticStressCoalescer.isEnabled() && !KineticStressCoalescer.isFlushing()) {
            KineticStressCoalescer.markStressDirty((KineticNetwork) (Object) this);
            ci.cancel();
        }
    }

    @Inject(method = "updateCapacity", at = @At("HEAD"), cancellable = true)
    private void createTickController$coalesceCapacity(CallbackInfo ci) {
        if (KineticStressCoalescer.isEnabled() && !KineticStressCoalescer.isFlushing()) {
            KineticStressCoalescer.markCapacityDirty((KineticNetwork) (Object) this);
            ci.cancel();
        }
    }
}
