// Stand-in for Minecraft's net.minecraft.client.resources.sounds.TickableSoundInstance (written from the mod's callers; not Mojang code).
package net.minecraft.client.resources.sounds;

/** A sound that is updated every client tick while it plays, until it says it stopped. */
public interface TickableSoundInstance extends SoundInstance {
    boolean isStopped();
    void tick();
}
