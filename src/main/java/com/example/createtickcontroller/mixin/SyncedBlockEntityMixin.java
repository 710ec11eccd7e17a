/*
 * Holds back network updates from Create synced block entities. Inside notifyUpdate, just before
 * sendData is called, TickControllerManager decides whether this position may sync now. Refused
 * updates are queued with queuePendingSync and the call is cancelled; allowed ones drop any queued
 * entry and proceed.
 */
package com.example.createtickcontroller.mixin;

import com.example.createtickcontroller.TickControllerManager;
import com.simibubi.create.foundation.blockEntity.SyncedBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SyncedBlockEntity.class)
public abstract class SyncedBlockEntityMixin extends BlockEntity {
    
    @Shadow(remap = false) public abstract void sendData();

    private SyncedBlockEntityMixin() { super(null, null, null); }
    
    @Inject(
        method = "notifyUpdate",
        at = @At(value = "INVOKE", target = "Lcom/simibubi/create/foundation/blockEntity/SyncedBlockEntity;sendData()V"),
        cancellable = true,
        remap = false
    )
    private void createTickController$throttleSendData(CallbackInfo ci) {
        int syncDivisor = TickControllerManager.getGlobalSyncDivisor();
        
        // A divisor of 1, 0 or below leaves notifyUpdate untouched.
        if (syncDivisor <= 1) return; // No throttling, data is sent immediately
        
        // Throttle immediate network queuing based on position hash
        long posHash = this.getBlockPos().asLong();
        if (!TickControllerManager.shouldSync(posHash)) {
            TickControllerManager.queuePendingSync((SyncedBlockEntity)(Object)this);
            // Cancelling at the INVOKE point returns from notifyUpdate there, so sendData and
            // anything after it in that method are skipped.
            ci.cancel();
        } else {
            TickControllerManager.removePendingSync((SyncedBlockEntity)(Object)this);
        }
    }
}
