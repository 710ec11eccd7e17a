// Stand-in for Minecraft's net.minecraft.client.resources.sounds.AbstractSoundInstance (written from the mod's callers; not Mojang code).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

/** The fields every sound instance has; the mod reads {@code volume} through an accessor mixin. */
public abstract class AbstractSoundInstance implements SoundInstance {
    protected final ResourceLocation location;
    protected float volume = 1.0F;
    protected float pitch = 1.0F;
    protected double x, y, z;
    protected boolean relative;
    protected SoundInstance.Attenuation attenuation = SoundInstance.Attenuation.LINEAR;

    /**
     * Takes only the location, while Minecraft's constructor also takes a sound source and a
     * random source.
     */
    protected AbstractSoundInstance(ResourceLocation location) {
        this.location = location;
    }

    @Override public ResourceLocation getLocation() { return location; }
    @Override public double getX() { return x; }
    @Override public double getY() { return y; }
    @Override public double getZ() { return z; }
    @Override public boolean isRelative() { return relative; }
    @Override public SoundInstance.Attenuation getAttenuation() { return attenuation; }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + location + " @ " + x + ", " + y + ", " + z + "]";
    }
}
