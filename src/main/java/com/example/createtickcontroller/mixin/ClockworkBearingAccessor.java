/*
 * Exposes the private running and assembleNextTick flags of Create's clockwork bearing block
 * entity as getters; callers cast the entity to this interface to read them.
 */
package com.example.createtickcontroller.mixin;

import com.simibubi.create.content.contraptions.bearing.ClockworkBearingBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ClockworkBearingBlockEntity.class)
public interface ClockworkBearingAccessor {

    @Accessor(value = "running", remap = false)
    boolean createTickController$isRunning();

    @Accessor(value = "assembleNextTick", remap = false)
    boolean createTickController$isAssembleNextTick();
}
