/*
 * Gates server ticks of basin-operating block entities, except mechanical mixers, through
 * TickControllerManager. At the head of each tick, the entity registers itself with the manager on
 * its first tick. On the server, the manager's answer for the entity's position then decides
 * whether the rest of the tick is cancelled. Client ticks always continue.
 */
package com.example.createtickcontroller.mixin;

import com.example.createtickcontroller.TickControllerManager;
import com.simibubi.create.content.kinetics.mixer.MechanicalMixerBlockEntity;
import com.simibubi.create.content.processing.basin.BasinOperatingBlockEntity;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(BasinOperatingBlockEntity.class)
public abstract class BasinOperatingBlockEntityMixin extends BlockEntity {

    /**
     * This constructor exists only to satisfy BlockEntity's constructor at compile time; the
     * mixin's constructor is never run.
     */
    private BasinOperatingBlockEntityMixin() { super(null, null, null); }

    @Unique
    private boolean createTickController$tracked = false;

    @SuppressWarnings("ConstantConditions")
    @Inject(method = "tick", at = @At("HEAD"), cancellable = true, remap = false)
    private void createTickController$onTick(CallbackInfo ci) {
        // Mixers are skipped by this hook entirely: they are neither tracked nor gated here.
        if ((Object) this instanceof MechanicalMixerBlockEntity) return;
        SmartBlockEntity self = (SmartBlockEntity) (Object) this;
        // The per-instance flag makes trackEntity run once, on the first tick, before the client
        // check, so client-side instances register too.
        if (!createTickController$tracked) {
            TickControllerManager.trackEntity(self);
            createTickController$tracked = true;
        }
        Level level = this.getLevel();
        if (level == null || level.isClientSide()) return;
        // asLong packs the position into one key, and cancelling at HEAD skips the whole original
        // tick.
        if (!TickControllerManager.shouldTick(self, this.getBlockPos().asLong())) ci.cancel();
    }
}
