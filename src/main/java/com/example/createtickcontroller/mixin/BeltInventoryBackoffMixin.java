/*
 * Skips server ticks of a belt's item inventory while its items stay still, growing the skip
 * length after each consecutive idle tick. The HEAD hook either uses up one pending skipped tick
 * by cancelling it, or takes a snapshot of the item-list size and total stack count. The TAIL hook
 * compares the finished tick against that snapshot. Any sign of activity resets the streak; a
 * fully idle tick sets a new, longer skip. A speed change, pending insert or remove, or lazy
 * client item ends skipping early. Adding items, external access and ejection reset all backoff
 * state, and the toggle is read from config every tick.
 */
package com.example.createtickcontroller.mixin;

import com.example.createtickcontroller.config.TickControllerConfig;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.belt.behaviour.TransportedItemStackHandlerBehaviour;
import com.simibubi.create.content.kinetics.belt.transport.BeltInventory;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;

import java.util.List;
import java.util.function.Function;

import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = BeltInventory.class, remap = false)
public abstract class BeltInventoryBackoffMixin {

    @Shadow @Final BeltBlockEntity belt;
    @Shadow @Final private List<TransportedItemStack> items;
    @Shadow @Final List<TransportedItemStack> toInsert;
    @Shadow @Final List<TransportedItemStack> toRemove;
    @Shadow TransportedItemStack lazyClientItem;

    /**
     * Counts consecutive fully idle ticks, capped at 10.
     */
    @Unique private int createTickController$failStreak = 0;
    /**
     * Number of upcoming ticks still to be cancelled.
     */
    @Unique private int createTickController$skipTicks = 0;
    /**
     * Belt speed when the current skip started; it is compared with exact float equality.
     */
    @Unique private float createTickController$speedAtBackoff = 0f;

    // Scratch state captured at HEAD, compared at TAIL.
    @Unique private boolean createTickController$snapshotValid = false;
    @Unique private int createTickController$preSize = 0;
    @Unique private int createTickController$preCount = 0;

    @SuppressWarnings({"ConstantConditions", "ReturnValueIgnored"})
    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void createTickController$preTick(CallbackInfo ci) {
        // This is cleared first so that TAIL ignores any tick that returned early here on the
        // client or with backoff off.
        createTickController$snapshotValid = false;
        Level level = belt.getLevel();
        if (level == null || level.isClientSide()) return;
        // Turning the toggle off drops any pending skip, so turning it back on starts from a zero
        // streak.
        if (!TickControllerConfig.beltBackoff) { createTickController$reset(); return; }

        if (createTickController$skipTicks > 0) {
            if (belt.getSpeed() != createTickController$speedAtBackoff
                    || !toInsert.isEmpty() || !toRemove.isEmpty() || lazyClientItem != null) {
                // Speed or pending items changed — reset and run normally.
                createTickController$reset();
            } else {
                // Only a tick cancelled here counts down the skip; it never reaches TAIL, so the
                // streak is kept.
                createTickController$skipTicks--;
                ci.cancel();
                return;
            }
        }
        // The snapshot is taken only for ticks that will run in full.
        createTickController$preSize = items.size();
        createTickController$preCount = createTickController$countItems();
        createTickController$snapshotValid = true;
    }

    /** Inspects what a full tick actually did; any mutation ends the streak. */
    @Inject(method = "tick", at = @At("TAIL"))
    private void createTickController$postTick(CallbackInfo ci) {
        if (!createTickController$snapshotValid) return;
        createTickController$snapshotValid = false;

        // Pending inserts or removals, a lazy client item, or a change in list size all count as
        // activity.
        if (!toInsert.isEmpty() || !toRemove.isEmpty() || lazyClientItem != null
                || items.size() != createTickController$preSize) {
            createTickController$failStreak = 0;
            return;
        }

        int postCount = 0;
        for (TransportedItemStack t : items) {
            // Any locked item, or any item that moved this tick, also counts as activity.
            if (t.locked || t.lockedExternally || t.beltPosition != t.prevBeltPosition) {
                createTickController$failStreak = 0;
                return;
            }
            postCount += t.stack.getCount();
        }
        if (postCount != createTickController$preCount) {
            // Item count changed during the tick — do not back off.
            createTickController$failStreak = 0;
            return;
        }

        // Fully stationary tick: back off, exponentially, capped.
        createTickController$failStreak = Math.min(createTickController$failStreak + 1, 10);
        // Worked example: streaks 1, 2 and 3 give skips of 2, 4 and 8 ticks, and at the cap of 10
        // the shift gives 1024. That value is then limited by beltBackoffMaxTicks before the int
        // cast.
        createTickController$skipTicks = (int) Math.min(1L << createTickController$failStreak,
                TickControllerConfig.beltBackoffMaxTicks);
        createTickController$speedAtBackoff = belt.getSpeed();
    }

    /**
     * Inserting an item clears the backoff, so the next tick runs in full.
     */
    @Inject(method = "addItem", at = @At("HEAD"))
    private void createTickController$onAddItem(TransportedItemStack newStack, CallbackInfo ci) {
        createTickController$reset();
    }

    /**
     * Outside code walking over the items also clears the backoff, because it may change them
     * without going through tick.
     */
    @Inject(method = "applyToEachWithin", at = @At("HEAD"))
    private void createTickController$onExternalAccess(float position, float maxDistanceToPosition,
                                                       Function<TransportedItemStack, TransportedItemStackHandlerBehaviour.TransportedResult> processFunction,
                                                       CallbackInfo ci) {
        createTickController$reset();
    }

    @Inject(method = "ejectAll", at = @At("HEAD"))
    private void createTickController$onEjectAll(CallbackInfo ci) {
        createTickController$reset();
    }

    @Unique
    private void createTickController$reset() {
        // speedAtBackoff is left as it was; it is only read while skipTicks is above zero, and it
        // is set again whenever a new skip begins.
        createTickController$skipTicks = 0;
        createTickController$failStreak = 0;
    }

    @Unique
    private int createTickController$countItems() {
        int n = 0;
        for (TransportedItemStack t : items) n += t.stack.getCount();
        return n;
    }
}
