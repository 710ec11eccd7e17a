/*
 * Cancels the Create encased fan's server tick whenever TickControllerManager.shouldTick refuses
 * it, unless the fan's air current still holds caught entities. Each fan registers itself with the
 * manager once, on its first tick, before any other check. Ticks on the client or with no level
 * run unchanged.
 */
package com.example.createtickcontroller.mixin;

import com.example.createtickcontroller.TickControllerManager;
import com.simibubi.create.content.kinetics.fan.EncasedFanBlockEntity;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Pause encased fans with no entities in their air stream
 * whenever the tick controller says so.
 */
@Mixin(EncasedFanBlockEntity.class)
public abstract class EncasedFanBlockEntityMixin extends BlockEntity {
    /**
     * Only satisfies the BlockEntity superclass constructor so the mixin compiles.
     */
    private EncasedFanBlockEntityMixin() { super(null, null, null); }

    /**
     * Per-instance flag so that trackEntity runs once per fan rather than every tick.
     */
    @Unique private boolean createTickController$tracked = false;

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true, remap = false)
    private void createTickController$onTick(CallbackInfo ci) {
        SmartBlockEntity self = (SmartBlockEntity) (Object) this;
        if (!createTickController$tracked) {
            TickControllerManager.trackEntity(self);
            createTickController$tracked = true;
        }
        Level level = this.getLevel();
        // Ticks that return here are never cancelled.
        if (level == null || level.isClientSide()) return;
        EncasedFanBlockEntity fan = (EncasedFanBlockEntity)(Object) this;
        // Keep ticking if there are entities blown by this fan
        if (fan.airCurrent != null) {
            AirCurrentAccessor acc = (AirCurrentAccessor) fan.airCurrent;
            // Returning without cancelling lets the fan's own tick run while any entity is caught.
            if (!acc.createTickController$getCaughtEntities().isEmpty()) return;
        }
        // The fan's packed block position is passed along with the entity; cancelling skips the
        // rest of the fan's tick for this game tick.
        if (!TickControllerManager.shouldTick(self, this.getBlockPos().asLong())) {
            ci.cancel();
        }
    }
}
