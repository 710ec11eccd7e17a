/*
 * Exposes TickBasedCache's ticksUntilTimeout field through a Mixin accessor interface, so callers
 * can read or overwrite the remaining timeout ticks.
 */
package com.example.createtickcontroller.mixin;

import com.simibubi.create.foundation.utility.TickBasedCache;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(TickBasedCache.class)
public interface TickBasedCacheAccessor {
    /**
     * remap = false keeps the field name as written, since the field belongs to Create rather than
     * Minecraft.
     */
    @Accessor(value = "ticksUntilTimeout", remap = false)
    void setTicksUntilTimeout(int ticks);

    @Accessor(value = "ticksUntilTimeout", remap = false)
    int getTicksUntilTimeout();
}
