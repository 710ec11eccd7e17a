/*
 * Gates the funnel block entity's tick: on every tick it first registers the entity once with
 * TickControllerManager, then, on the server only, asks shouldTick using the block position packed
 * into a long and cancels the rest of tick when the answer is false. Registration also happens on
 * the client, because it runs before the side check.
 */
package com.example.createtickcontroller.mixin;

import com.example.createtickcontroller.TickControllerManager;
import com.simibubi.create.content.logistics.funnel.FunnelBlockEntity;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(FunnelBlockEntity.class)
public abstract class FunnelBlockEntityMixin extends BlockEntity {

    /**
     * Mixin does not merge this constructor into the target, so the null arguments are never used;
     * it exists only so the class can extend BlockEntity.
     */
    private FunnelBlockEntityMixin() {
        super(null, null, null);
    }

    /**
     * Per-instance flag that keeps trackEntity to a single call for each block entity object.
     */
    @Unique
    private boolean createTickController$tracked = false;

    /**
     * Injects at the very beginning of FunnelBlockEntity#tick. If shouldTick returns false,
     * the method is cancelled so all subsequent logic is skipped.
     */
    @Inject(method = "tick", at = @At("HEAD"), cancellable = true, remap = false)
    private void createTickController$onTick(CallbackInfo ci) {
        // The cast goes through Object because the mixin class is not statically a
        // SmartBlockEntity, although at runtime this is the funnel.
        SmartBlockEntity self = (SmartBlockEntity) (Object) this;

        // Register with the manager on first tick
        if (!createTickController$tracked) {
            TickControllerManager.trackEntity(self);
            createTickController$tracked = true;
        }

        Level level = this.getLevel();
        // Client-side or level-less entities return without cancelling, so they always run the
        // full tick.
        if (level == null || level.isClientSide()) {
            return;
        }

        long posHash = this.getBlockPos().asLong();
        if (!TickControllerManager.shouldTick(self, posHash)) {
            ci.cancel();
        }
    }
}
