/*
 * Hooks the start of the bearing's tick. It registers the entity with TickControllerManager once,
 * then asks shouldTick with the block position packed as a long, and cancels the tick when that
 * returns false. Client-side ticks, pending assemblies and stopped bearings with nonzero speed
 * always run unchanged.
 */
package com.example.createtickcontroller.mixin;

import com.example.createtickcontroller.TickControllerManager;
import com.simibubi.create.content.contraptions.bearing.MechanicalBearingBlockEntity;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Throttles {@link MechanicalBearingBlockEntity}, except while an assembly is
 * pending or a stopped bearing is being driven.
 */
@Mixin(MechanicalBearingBlockEntity.class)
public abstract class MechanicalBearingBlockEntityMixin extends BlockEntity {

    /**
     * Never called; it exists only so the class compiles against BlockEntity's constructor.
     */
    private MechanicalBearingBlockEntityMixin() {
        super(null, null, null);
    }

    /**
     * Per-instance flag so trackEntity runs on the first tick only, client side included, since
     * registration happens before the level check.
     */
    @Unique
    private boolean createTickController$tracked = false;

    @Inject(
            method = "tick",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private void createTickController$onTick(CallbackInfo ci) {
        SmartBlockEntity self = (SmartBlockEntity) (Object) this;

        if (!createTickController$tracked) {
            TickControllerManager.trackEntity(self);
            createTickController$tracked = true;
        }

        Level level = this.getLevel();
        if (level == null || level.isClientSide()) return;

        MechanicalBearingAccessor bearing = (MechanicalBearingAccessor) this;
        
        // Never gate a pending assembly or a stopped bearing that has speed
        boolean running = bearing.createTickController$isRunning();
        float speed = ((KineticBlockEntity) (Object) this).getSpeed();
        
        // Returning without cancel lets the original tick run. For example, running false with
        // speed 16 skips the throttle, so the stopped bearing still ticks.
        if (bearing.createTickController$isAssembleNextTick() || (!running && speed != 0)) {
            return;
        }

        long posHash = this.getBlockPos().asLong();
        // Cancelling at HEAD skips the whole original tick body.
        if (!TickControllerManager.shouldTick(self, posHash)) {
            ci.cancel();
        }
    }
}
