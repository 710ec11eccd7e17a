package com.example.createtickcontroller.mixin;

import com.example.createtickcontroller.config.TickControllerConfig;
import com.simibubi.create.content.logistics.factoryBoard.FactoryPanelBehaviour;
import com.simibubi.create.content.logistics.factoryBoard.FactoryPanelBlockEntity;

import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Per-panel exponential backoff for {@link FactoryPanelBehaviour#tick()}.
 *
 * <p>Backoff only applies when a tick left the tracked state unchanged and
 * the panel is blocked (satisfied, promise-satisfied, waiting-for-network,
 * redstone-powered, or no targeted links and no restocker). Otherwise the
 * production logic runs unchanged. A skipped tick only runs
 * {@code restockerPromises.tick()} for restocker panels so the
 * outstanding promise clock continues.
 *
 * <p>Backoff escalates from 2 to {@code factoryPanelBackoffMaxTicks}.
 * The streak resets on any state change; the backoff resets on enable/disable,
 * resetTimer, resetTimerSlightly, or checkForRedstoneInput.
 *
 * <p>Toggleable at runtime via {@link TickControllerConfig#factoryPanelBackoff}.
 */
@Mixin(value = FactoryPanelBehaviour.class, remap = false)
public abstract class FactoryPanelBackoffMixin {

    /**
     * Private fields of the behaviour, read only to detect whether tick() changed anything.
     */
    @Shadow private int lastReportedUnloadedLinks;
    @Shadow private int lastReportedLevelInStorage;
    @Shadow private int lastReportedPromises;

    /**
     * Consecutive stable, blocked ticks, capped at 10.
     */
    @Unique private int createTickController$failStreak = 0;
    /**
     * Ticks still to cancel before tick() runs again. It is always 0 whenever a snapshot is taken.
     */
    @Unique private int createTickController$skipTicks = 0;
    @Unique private boolean createTickController$snapshotValid = false;
    @Unique private int createTickController$preStorage;
    @Unique private int createTickController$prePromises;
    @Unique private int createTickController$preUnloaded;
    @Unique private boolean createTickController$preSatisfied;
    @Unique private boolean createTickController$prePromisedSatisfied;
    @Unique private boolean createTickController$preWaitingForNetwork;
    @Unique private boolean createTickController$preRedstone;

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void createTickController$preTick(CallbackInfo ci) {
        // Cleared first so postTick ignores ticks that return early here (client, no level,
        // feature off). Cancelled ticks never reach postTick.
        createTickController$snapshotValid = false;
        FactoryPanelBehaviour self = (FactoryPanelBehaviour) (Object) this;
        Level level = self.getWorld();
        if (level == null || level.isClientSide()) return;
        if (!TickControllerConfig.factoryPanelBackoff) {
            // Turning the feature off drops any pending backoff, so re-enabling starts from a
            // clean streak.
            createTickController$reset();
            return;
        }

        if (createTickController$skipTicks > 0) {
            createTickController$skipTicks--;
            // Assumes the owning block entity is a FactoryPanelBlockEntity.
            if (((FactoryPanelBlockEntity) self.blockEntity).restocker) {
                self.restockerPromises.tick();
            }
            ci.cancel();
            return;
        }

        // Snapshot the fields tick() might change, compared after the tick.
        createTickController$preStorage = this.lastReportedLevelInStorage;
        createTickController$prePromises = this.lastReportedPromises;
        createTickController$preUnloaded = this.lastReportedUnloadedLinks;
        createTickController$preSatisfied = self.satisfied;
        createTickController$prePromisedSatisfied = self.promisedSatisfied;
        createTickController$preWaitingForNetwork = self.waitingForNetwork;
        createTickController$preRedstone = self.redstonePowered;
        createTickController$snapshotValid = true;
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void createTickController$postTick(CallbackInfo ci) {
        // Only ticks that took a fresh snapshot are judged.
        if (!createTickController$snapshotValid) return;
        createTickController$snapshotValid = false;
        FactoryPanelBehaviour self = (FactoryPanelBehaviour) (Object) this;

        boolean stable =
            this.lastReportedLevelInStorage == createTickController$preStorage
            && this.lastReportedPromises == createTickController$prePromises
            && this.lastReportedUnloadedLinks == createTickController$preUnloaded
            && self.satisfied == createTickController$preSatisfied
            && self.promisedSatisfied == createTickController$prePromisedSatisfied
            && self.waitingForNetwork == createTickController$preWaitingForNetwork
            && self.redstonePowered == createTickController$preRedstone;

        // Only back off when the panel is blocked from transferring:
        // any of these being true counts as blocked.
        boolean blocked = self.satisfied
            || self.promisedSatisfied
            || self.waitingForNetwork
            || self.redstonePowered
            || (self.targetedBy.isEmpty() && !((FactoryPanelBlockEntity) self.blockEntity).restocker);

        if (stable && blocked) {
            // Delays double with each streak step: 1→2, 2→4, 3→8. The config maximum clamps them,
            // so with a maximum of 20, streak 5 gives min(32, 20) = 20. The cap of 10 keeps the
            // shift at most 1024.
            createTickController$failStreak = Math.min(createTickController$failStreak + 1, 10);
            createTickController$skipTicks = (int) Math.min(
                1L << createTickController$failStreak,
                TickControllerConfig.factoryPanelBackoffMaxTicks);
        } else {
            // State changed or panel is not blocked — run every tick.
            createTickController$failStreak = 0;
        }
    }

    /** Redstone input checks clear the backoff so the panel reacts immediately. */
    @Inject(method = "checkForRedstoneInput", at = @At("TAIL"))
    private void createTickController$onRedstoneEdge(CallbackInfo ci) {
        // Applied at TAIL, after the input check has updated state.
        createTickController$reset();
    }

    @Inject(method = "resetTimer", at = @At("HEAD"))
    private void createTickController$onResetTimer(CallbackInfo ci) { createTickController$reset(); }

    @Inject(method = "resetTimerSlightly", at = @At("HEAD"))
    private void createTickController$onResetTimerSlightly(CallbackInfo ci) { createTickController$reset(); }

    @Inject(method = "enable", at = @At("HEAD"))
    private void createTickController$onEnable(CallbackInfo ci) { createTickController$reset(); }

    @Inject(method = "disable", at = @At("HEAD"))
    private void createTickController$onDisable(CallbackInfo ci) { createTickController$reset(); }

    @Unique
    private void createTickController$reset() {
        // Leaves snapshotValid untouched. A reset during tick() can still let postTick start a new
        // backoff from streak 1.
        createTickController$skipTicks = 0;
        createTickController$failStreak = 0;
    }
}
