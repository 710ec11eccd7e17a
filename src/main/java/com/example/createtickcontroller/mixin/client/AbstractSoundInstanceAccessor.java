package com.example.createtickcontroller.mixin.client;

import net.minecraft.client.resources.sounds.AbstractSoundInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the protected {@code volume} field of {@link AbstractSoundInstance}.
 * Read by {@link LocalSoundCullMixin} to scale the distance-cull radius.
 */
@Mixin(AbstractSoundInstance.class)
public interface AbstractSoundInstanceAccessor {

    @Accessor("volume")
    float createTickController$rawVolume();
}
