// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel (written from the mod's callers; not Mojang code).
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.Level;

/** The client's copy of a level: it holds the client copies of the block entities. */
public class ClientLevel extends Level {

    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    /** Plays a sound at a position through the client's SoundManager. */
    public void playLocalSound(double x, double y, double z, SoundEvent sound, float volume, float pitch) {
        Minecraft.getInstance().getSoundManager().play(new SimpleSoundInstance(sound, volume, pitch, x, y, z));
    }
}
