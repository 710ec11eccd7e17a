/*
 * Generates a getter for the carriage's private assembleNextTick field, so code can read it by
 * casting the carriage.
 */
package com.example.createtickcontroller.mixin;

import com.simibubi.create.content.contraptions.gantry.GantryCarriageBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(GantryCarriageBlockEntity.class)
public interface GantryCarriageAccessor {

    @Accessor(value = "assembleNextTick", remap = false)
    boolean createTickController$isAssembleNextTick();
}
