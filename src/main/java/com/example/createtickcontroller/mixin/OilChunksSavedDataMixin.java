/*
 * Memoises the diesel-generator oil lookup by wrapping it with two injections: the head hook
 * answers from DieselOilCache keyed by level and packed chunk position, and the return hook stores
 * freshly computed amounts. Both hooks do nothing while the dieselOilCache config flag is off.
 */
package com.example.createtickcontroller.mixin;

import com.example.createtickcontroller.compat.DieselOilCache;
import com.example.createtickcontroller.config.TickControllerConfig;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Memoises {@code OilChunksSavedData.getBaseOilAmount} per (level, chunk).
 */
@Mixin(targets = "com.jesz.createdieselgenerators.world.OilChunksSavedData", remap = false)
public abstract class OilChunksSavedDataMixin {

    /**
     * With require = 0, a missing target method skips this hook instead of failing mixin
     * application.
     */
    @Inject(method = "getBaseOilAmount", at = @At("HEAD"), cancellable = true, require = 0)
    private static void createTickController$cachedBaseOil(ServerLevel level, ChunkPos pos,
                                                           CallbackInfoReturnable<Integer> cir) {
        if (!TickControllerConfig.dieselOilCache) return;
        int cached = DieselOilCache.get(level, pos.toLong());
        // On a hit, setting the return value cancels the method, so neither the original body nor
        // the store hook below runs.
        if (!DieselOilCache.isMiss(cached)) cir.setReturnValue(cached);
    }

    @Inject(method = "getBaseOilAmount", at = @At("RETURN"), require = 0)
    private static void createTickController$storeBaseOil(ServerLevel level, ChunkPos pos,
                                                          CallbackInfoReturnable<Integer> cir) {
        if (!TickControllerConfig.dieselOilCache) return;
        // Only computed results reach here, because cache hits returned at the head.
        DieselOilCache.put(level, pos.toLong(), cir.getReturnValueI());
    }
}
