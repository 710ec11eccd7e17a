/*
 * Throttles gantry carriage ticks only while the carriage is idle. After a one-time registration
 * with TickControllerManager, server-side ticks run untouched whenever an assembly is pending or
 * the kinetic speed is nonzero. Only in the remaining case can shouldTick cancel the rest of tick.
 * The pending-assembly flag is read through GantryCarriageAccessor.
 */
package com.example.createtickcontroller.mixin;

import com.example.createtickcontroller.TickControllerManager;
import com.simibubi.create.content.contraptions.gantry.GantryCarriageBlockEntity;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GantryCarriageBlockEntity.class)
public abstract class GantryCarriageBlockEntityMixin extends BlockEntity {

    private GantryCarriageBlockEntityMixin() {
        super(null, null, null);
    }

    @Unique
    private boolean createTickController$tracked = false;

    /**
     * Only affects the passive case (not assembling, not moving - speed==0).
     */
    @Inject(method = "tick", at = @At("HEAD"), cancellable = true, remap = false)
    private void createTickController$onTick(CallbackInfo ci) {
        SmartBlockEntity self = (SmartBlockEntity) (Object) this;

        if (!createTickController$tracked) {
            TickControllerManager.trackEntity(self);
            createTickController$tracked = true;
        }

        Level level = this.getLevel();
        if (level == null || level.isClientSide()) {
            return;
        }

        // Both casts refer to the same carriage object: the accessor interface is applied to it by
        // Mixin, and the carriage itself is a kinetic block entity.
        GantryCarriageAccessor carriage = (GantryCarriageAccessor) this;
        KineticBlockEntity kbe = (KineticBlockEntity)(Object) this;

        // A queued assembly or a moving carriage returns here without cancelling, so the throttle
        // can only delay a stationary, non-assembling carriage.
        if (carriage.createTickController$isAssembleNextTick() || kbe.getSpeed() != 0) {
            return;
        }

        long posHash = this.getBlockPos().asLong();
        if (!TickControllerManager.shouldTick(self, posHash)) {
            ci.cancel();
        }
    }
}
