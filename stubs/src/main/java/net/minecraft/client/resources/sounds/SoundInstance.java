// Stand-in for Minecraft's net.minecraft.client.resources.sounds.SoundInstance (written from the mod's callers; not Mojang code).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

/** A sound to be played by the client's SoundManager. */
public interface SoundInstance {
    ResourceLocation getLocation();
    double getX();
    double getY();
    double getZ();
    /** True when the position is relative to the listener (UI sounds, music). */
    boolean isRelative();
    Attenuation getAttenuation();

    enum Attenuation { NONE, LINEAR }
}
