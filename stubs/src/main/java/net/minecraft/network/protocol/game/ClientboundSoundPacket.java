// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundSoundPacket (written from the mod's callers; not Mojang code).
package net.minecraft.network.protocol.game;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;

/** Server to client: play a sound at a position. */
public class ClientboundSoundPacket {
    private final Holder<SoundEvent> sound;
    private final double x, y, z;
    private final float volume, pitch;

    public ClientboundSoundPacket(Holder<SoundEvent> sound, double x, double y, double z, float volume, float pitch) {
        this.sound = sound;
        this.x = x;
        this.y = y;
        this.z = z;
        this.volume = volume;
        this.pitch = pitch;
    }

    public Holder<SoundEvent> getSound() { return sound; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public float getVolume() { return volume; }
    public float getPitch() { return pitch; }
}
