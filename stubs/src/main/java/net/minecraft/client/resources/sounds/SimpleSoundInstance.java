// Stand-in for Minecraft's net.minecraft.client.resources.sounds.SimpleSoundInstance (written from the mod's callers; not Mojang code).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/** A one-shot sound: at a world position, or relative to the listener without attenuation (UI sounds). */
public class SimpleSoundInstance extends AbstractSoundInstance {

    /**
     * Has no sound source, random, looping or delay, which Minecraft's constructor also takes.
     */
    public SimpleSoundInstance(ResourceLocation location, float volume, float pitch, boolean relative,
            SoundInstance.Attenuation attenuation, double x, double y, double z) {
        super(location);
        this.volume = volume;
        this.pitch = pitch;
        this.relative = relative;
        this.attenuation = attenuation;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** A positioned sound that fades with distance. */
    public SimpleSoundInstance(SoundEvent sound, float volume, float pitch, double x, double y, double z) {
        this(sound.getLocation(), volume, pitch, false, SoundInstance.Attenuation.LINEAR, x, y, z);
    }
}
