/*
 * Decides at the head of each wrapped block entity tick whether it runs, and times the ticks that
 * do when the profiler is on. On the client, ClientTickGate may skip the tick. On the server,
 * registered non-Smart types go through a per-type throttle, and entities implementing
 * TickGateAccess apply their own gate. The head stores a start time in a per-wrapper field, and
 * the return hook records the elapsed nanoseconds unless the shared tickDenied flag is set.
 */
package com.example.createtickcontroller.mixin;

import com.example.createtickcontroller.TickControllerManager;
import com.example.createtickcontroller.client.ClientTickGate;
import com.example.createtickcontroller.profiler.TickProfiler;
import com.example.createtickcontroller.util.TickGateAccess;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hooks every ticking block entity via LevelChunk's BoundTickingBlockEntity wrapper:
 * client-side tick gating, server-side throttling of external (non-SmartBlockEntity)
 * types, and optional per-entity tick profiling.
 */
@Mixin(targets = "net.minecraft.world.level.chunk.LevelChunk$BoundTickingBlockEntity")
public abstract class BoundTickingBlockEntityMixin {

    /**
     * The wrapped entity, taken from the vanilla wrapper; every gate decision and profiler record
     * is keyed on it.
     */
    @Shadow @Final
    private BlockEntity blockEntity;

    /**
     * Start timestamp in nanoseconds for the current tick; zero means this tick is not timed, and
     * postTick then records nothing.
     */
    @Unique
    private long createTickController$start;

    @Inject(method = "tick()V", at = @At("HEAD"), cancellable = true)
    private void createTickController$preTick(CallbackInfo ci) {
        // Both values are reset at the start of each tick, so a start time or denial left from an
        // earlier tick cannot affect this one's record.
        createTickController$start = 0;
        TickControllerManager.tickDenied = false;

        Level level = blockEntity.getLevel();
        if (level != null && level.isClientSide()) {
            if (ClientTickGate.shouldSkip(blockEntity)) {
                ci.cancel();
                return;
            }
        }

        // Server: per-type tick throttle for non-SmartBlockEntity types that are
        // registered as externally throttled (skipped entirely when none are).
        if (TickControllerManager.isExternalThrottleActive()
                && !(blockEntity instanceof SmartBlockEntity)
                && TickControllerManager.isExternalThrottled(blockEntity.getClass())) {
            // The outer test does not check the side, so client worlds are excluded here. The
            // throttle is looked up by simple class name, world and packed position.
            if (level != null && !level.isClientSide()
                    && !TickControllerManager.shouldTickType(
                            blockEntity.getClass().getSimpleName(),
                            level, blockEntity.getBlockPos().asLong())) {
                ci.cancel();
                return;
            }
        }

        // Create block entities: their gate skips the whole tick, a subclass's own tick() included.
        if (blockEntity instanceof TickGateAccess gate) {
            // Returning on cancel keeps the timer from starting for a tick that will not run.
            gate.createTickController$onTick(ci);
            if (ci.isCancelled()) return;
        }

        if (TickProfiler.active) {
            createTickController$start = System.nanoTime();
        }
    }

    @Inject(method = "tick()V", at = @At("RETURN"))
    private void createTickController$postTick(CallbackInfo ci) {
        if (TickProfiler.active && createTickController$start != 0 && !TickControllerManager.tickDenied) {
            TickProfiler.record(blockEntity, System.nanoTime() - createTickController$start);
        }
    }
}
