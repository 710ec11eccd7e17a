/*
 * Hooks the start of the windmill bearing's tick so the tick controller can skip server-side
 * ticks. On its first tick the entity registers itself once with TickControllerManager.
 * Client-side ticks, and ticks with no level, are never cancelled. On the server, throttling is
 * skipped while assembly is pending, or while the bearing is not running but still has speed.
 * Otherwise TickControllerManager.shouldTick, keyed by the packed block position, decides whether
 * the original tick body runs.
 */
package com.example.createtickcontroller.mixin;

import com.example.createtickcontroller.TickControllerManager;
import com.simibubi.create.content.contraptions.bearing.WindmillBearingBlockEntity;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(WindmillBearingBlockEntity.class)
public abstract class WindmillBearingBlockEntityMixin extends BlockEntity {
    // Dummy constructor — never called, exists only to satisfy javac
    private WindmillBearingBlockEntityMixin() {
        super(null, null, null);
    }

    /**
     * Per-instance flag so trackEntity runs once per block entity instead of on every tick; a
     * newly created instance starts false and registers again.
     */
    @Unique
    private boolean createTickController$tracked = false;

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true, remap = false)
    private void createTickController$onTick(CallbackInfo ci) {
        var self = (SmartBlockEntity) (Object) this;

        // Registration happens before the level and side checks, so client-side instances and ones
        // without a level are tracked too.
        if (!createTickController$tracked) {
            TickControllerManager.trackEntity(self);
            createTickController$tracked = true;
        }

        Level level = getLevel();
        if (level == null || level.isClientSide()) return;

        // Read running state and speed to decide whether throttling is allowed
        MechanicalBearingAccessor bearing = (MechanicalBearingAccessor) (Object) this;
        // The accessor exposes the bearing's running and assemble-next-tick state; speed comes
        // from the kinetic base class.
        boolean running = bearing.createTickController$isRunning();
        float speed = ((KineticBlockEntity) (Object) this).getSpeed();

        // Never throttle: about to assemble, or stopped but still turning
        if (bearing.createTickController$isAssembleNextTick()) return;
        // Only the pair "not running, speed non-zero" is protected here; a running bearing, or a
        // stopped one at speed 0, falls through and may be throttled.
        if (!running && speed != 0) return;

        // When shouldTick returns false, cancelling at HEAD skips the whole original tick for this
        // call.
        if (!TickControllerManager.shouldTick(self, getBlockPos().asLong())) {
            ci.cancel();
        }
    }
}
