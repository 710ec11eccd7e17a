package com.example.createtickcontroller.mixin;

import com.example.createtickcontroller.config.TickControllerConfig;
import com.simibubi.create.content.logistics.funnel.FunnelBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Per-funnel exponential backoff for {@link FunnelBlockEntity#tick()}.
 *
 * <p>Algorithm: snapshot nothing — instead, mark whether either of the two
 * extraction-attempting helpers ran ({@code activateExtractor} or
 * {@code activateExtractingBeltFunnel}). If neither fired, nothing changes.
 * Otherwise, check {@code extractionCooldown} post-tick: if it is still
 * non-positive (no transfer happened), raise {@code extractionCooldown}
 * so the next ticks are skipped, doubling the skip up to
 * {@link TickControllerConfig#funnelBackoffMaxTicks}.
 * Otherwise, reset the streak.
 *
 * <p>Toggleable via {@link TickControllerConfig#funnelBackoff}.
 */
@Mixin(value = FunnelBlockEntity.class, remap = false)
public abstract class FunnelBackoffMixin {

    @Shadow private int extractionCooldown;

    @Unique private boolean createTickController$attempted = false;
    @Unique private int createTickController$failStreak = 0;

    @Inject(method = "tick", at = @At("HEAD"))
    private void createTickController$preTick(CallbackInfo ci) {
        createTickController$attempted = false;
    }

    @Inject(method = "activateExtractor", at = @At("HEAD"))
    private void createTickController$markExtractorAttempt(CallbackInfo ci) {
        createTickController$attempted = true;
    }

    @Inject(method = "activateExtractingBeltFunnel", at = @At("HEAD"))
    private void createTickController$markBeltFunnelAttempt(CallbackInfo ci) {
        createTickController$attempted = true;
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void createTickController$postTick(CallbackInfo ci) {
        if (!createTickController$attempted) return;
        if (!TickControllerConfig.funnelBackoff) {
            createTickController$failStreak = 0;
            return;
        }

        if (extractionCooldown <= 0) {
            // Attempt failed — double the cooldown, capped.
            createTickController$failStreak = Math.min(createTickController$failStreak + 1, 10);
            extractionCooldown = (int) Math.min(
                1L << createTickController$failStreak,
                TickControllerConfig.funnelBackoffMaxTicks);
        } else {
            createTickController$failStreak = 0;
        }
    }
}
