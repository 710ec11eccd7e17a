/*
 * Exposes the bearing's private running and assembleNextTick flags so the tick mixin can read
 * them.
 */
package com.example.createtickcontroller.mixin;

import com.simibubi.create.content.contraptions.bearing.MechanicalBearingBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(MechanicalBearingBlockEntity.class)
public interface MechanicalBearingAccessor {
    /**
     * remap = false leaves Create field names unmapped.
     */
    @Accessor(value = "running", remap = false)
    boolean createTickController$isRunning();

    @Accessor(value = "assembleNextTick", remap = false)
    boolean createTickController$isAssembleNextTick();
}
