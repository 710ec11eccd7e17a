/*
 * Adds exponential backoff to vanilla hoppers on the server when the config enables it. After each
 * tryMoveItems, postTryMove passes the hopper's enabled state and the result to afterTryMove. A
 * success resets the streak. A failure on an enabled hopper with no cooldown raises the streak and
 * sets a doubling cooldown. When another hopper pushes items into one that is waiting out such a
 * backoff, the wrapped isOnCustomCooldown check clears the backoff and reports no custom cooldown
 * to the vanilla code.
 */
package com.example.createtickcontroller.mixin;

import com.example.createtickcontroller.config.TickControllerConfig;
import com.example.createtickcontroller.util.HopperBackoffAccess;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(HopperBlockEntity.class)
public abstract class HopperBackoffMixin implements HopperBackoffAccess {

    @Shadow
    private int cooldownTime;

    @Unique
    private int createTickController$failStreak = 0;

    @Unique
    private boolean createTickController$backoffCooldown = false;

    @Override
    public void createTickController$afterTryMove(boolean enabled, boolean success) {
        if (success) {
            createTickController$wake();
            return;
        }

        // Backoff starts only when no cooldown is already running, so an existing cooldown is
        // never replaced.
        if (enabled && cooldownTime <= 0) {
            createTickController$failStreak = Math.min(createTickController$failStreak + 1, 10);
            // The streak is capped at 10, so the wait is at most 1024 ticks before the config cap
            // applies. For example, a streak of 3 gives 8 ticks, and a streak of 5 gives 32 ticks,
            // cut to 20 if the configured maximum is 20.
            cooldownTime = (int) Math.min(1L << createTickController$failStreak, TickControllerConfig.vanillaHopperBackoffMaxTicks);
            // Marks this cooldown as coming from backoff, so wakeBackoffReceiver can tell it apart
            // from other custom cooldowns.
            createTickController$backoffCooldown = true;
        }
    }

    @Override
    public boolean createTickController$isBackoffCooldown() {
        return createTickController$backoffCooldown;
    }

    @Override
    public void createTickController$wake() {
        createTickController$failStreak = 0;
        createTickController$backoffCooldown = false;
    }

    @Inject(method = "tryMoveItems", at = @At("RETURN"))
    private static void createTickController$postTryMove(Level level, BlockPos pos, BlockState state, HopperBlockEntity blockEntity, BooleanSupplier validator, CallbackInfoReturnable<Boolean> cir) {
        // getReturnValueZ reads the primitive boolean result, which is true when items moved.
        if (!level.isClientSide && TickControllerConfig.vanillaHopperBackoff) {
            ((HopperBackoffAccess) blockEntity).createTickController$afterTryMove(state.getValue(HopperBlock.ENABLED), cir.getReturnValueZ());
        }
    }

    @WrapOperation(
            method = "tryMoveInItem",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/block/entity/HopperBlockEntity;isOnCustomCooldown()Z")
    )
    private static boolean createTickController$wakeBackoffReceiver(HopperBlockEntity instance, Operation<Boolean> original) {
        // The original check runs first. Only cooldowns flagged as backoff are overridden, and
        // those are reset to a fresh streak.
        boolean custom = original.call(instance);
        if (custom && ((HopperBackoffAccess) instance).createTickController$isBackoffCooldown()) {
            ((HopperBackoffAccess) instance).createTickController$wake();
            return false;
        }
        return custom;
    }
}
