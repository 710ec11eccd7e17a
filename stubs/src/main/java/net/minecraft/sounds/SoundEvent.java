// Stand-in for Minecraft's net.minecraft.sounds.SoundEvent (written from the mod's callers; not Mojang code).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** A sound, identified by its location. */
public class SoundEvent {
    private final ResourceLocation location;

    public SoundEvent(ResourceLocation location) {
        this.location = location;
    }

    public ResourceLocation getLocation() {
        return location;
    }

    @Override
    public String toString() {
        return "SoundEvent[" + location + "]";
    }
}
