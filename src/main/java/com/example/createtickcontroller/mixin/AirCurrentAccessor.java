/*
 * Gives a generated getter for an air current's private list of caught entities, with the field
 * name used as-is because remapping is off.
 */
package com.example.createtickcontroller.mixin;

import com.simibubi.create.content.kinetics.fan.AirCurrent;

import java.util.List;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AirCurrent.class)
public interface AirCurrentAccessor {
    @Accessor(value = "caughtEntities", remap = false)
    List<Entity> createTickController$getCaughtEntities();
}
