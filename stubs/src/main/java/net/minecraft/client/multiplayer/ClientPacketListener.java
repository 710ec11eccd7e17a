// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientPacketListener (written from the mod's callers; not Mojang code).
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;

/** Handles packets the server sends to this client. */
public class ClientPacketListener {
    private final Minecraft minecraft;

    public ClientPacketListener(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * Plays a sound the server sent. Packets arrive off the client thread; they are handed to the client thread
     * first (where the mod's SoundPacketCullMixin, injected at HEAD, gets its second look).
     */
    public void handleSoundEvent(ClientboundSoundPacket packet) {
        if (!minecraft.isSameThread()) {
            minecraft.execute(() -> handleSoundEvent(packet));
            return;
        }
        if (minecraft.level == null) return;
        minecraft.getSoundManager().play(new SimpleSoundInstance(packet.getSound().value(), packet.getVolume(),
                packet.getPitch(), packet.getX(), packet.getY(), packet.getZ()));
    }
}
