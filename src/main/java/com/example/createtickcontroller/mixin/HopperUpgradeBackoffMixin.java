/*
 * Adds backoff to a storage mod's hopper upgrade, found by class name. Each tick clears
 * movedThisRun at HEAD, and captureRun records whether runOnItemHandlers moved anything. postTick
 * at TAIL then reads the cooldown that tick just scheduled. A run with a move resets the streak,
 * while a run with nothing moved stretches the cooldown by doubling per failed run. A neighbor
 * change resets the streak and pulls the cooldown back to within one base interval.
 */
package com.example.createtickcontroller.mixin;

import com.example.createtickcontroller.config.TickControllerConfig;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "net.p3pp3rf1y.sophisticatedstorage.upgrades.hopper.HopperUpgradeWrapper", remap = false)
public abstract class HopperUpgradeBackoffMixin {

    @Shadow
    private long coolDownTime;

    @Unique
    private int createTickController$failStreak = 0;

    @Unique
    private boolean createTickController$movedThisRun = false;

    @Unique
    private long createTickController$baseInterval = 0L;

    @Inject(method = "tick", at = @At("HEAD"))
    private void createTickController$preTick(Entity entity, Level level, BlockPos pos, CallbackInfo ci) {
        createTickController$movedThisRun = false;
    }

    /**
     * With require = 0, a missing call target skips this injection silently, and movedThisRun then
     * stays false on every run.
     */
    @ModifyExpressionValue(
            method = "tick",
            at = @At(value = "INVOKE", target = "Lnet/p3pp3rf1y/sophisticatedstorage/upgrades/hopper/HopperUpgradeWrapper;runOnItemHandlers(Lnet/minecraft/world/level/Level;Lnet/minecraft/core/BlockPos;Lnet/minecraft/core/Direction;Ljava/util/function/Predicate;Lnet/minecraft/world/entity/Entity;)Z"),
            require = 0
    )
    private boolean createTickController$captureRun(boolean moved) {
        if (moved) {
            createTickController$movedThisRun = true;
        }
        return moved;
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void createTickController$postTick(Entity entity, Level level, BlockPos pos, CallbackInfo ci) {
        if (!TickControllerConfig.hopperUpgradeBackoff) {
            return;
        }

        long gameTime = level.getGameTime();
        // base is the number of ticks until the scheduled cooldown ends. A value of zero or less
        // means no future cooldown was set, so all state is left untouched.
        long base = coolDownTime - gameTime;

        if (base <= 0L) {
            return;
        }
        // The interval is kept so onNeighborChange can restore the normal wait.
        createTickController$baseInterval = base;

        if (createTickController$movedThisRun) {
            createTickController$failStreak = 0;
            return;
        }

        createTickController$failStreak = Math.min(createTickController$failStreak + 1, 6);
        // The streak is capped at 6, so the stretch is at most 64 times base. For example, base 10
        // with streak 3 gives 80, and a configured cap of 40 then makes the cooldown end at
        // gameTime + 40.
        long backoff = base << createTickController$failStreak;
        // Taking the max keeps the cap at or above base, so backoff never shortens the normal
        // interval.
        long cap = Math.max(base, TickControllerConfig.hopperUpgradeBackoffMaxTicks);

        coolDownTime = gameTime + Math.min(backoff, cap);
    }

    @Inject(method = "onNeighborChange", at = @At("HEAD"), require = 0)
    private void createTickController$onNeighborChange(Level level, BlockPos pos, Direction direction, CallbackInfo ci) {
        createTickController$failStreak = 0;
        if (createTickController$baseInterval > 0L) {
            // Taking the min only ever shortens the wait. For example, a cooldown ending at now +
            // 40 with base 10 becomes now + 10.
            coolDownTime = Math.min(coolDownTime, level.getGameTime() + createTickController$baseInterval);
        }
    }
}
