/*
 * Plays sounds on the client in two ways, as local level sounds and as server sound packets. It
 * counts how many the sound manager actually started and checks each culling rule: hearing
 * distance scaled by volume, caps per sound per tick and per second, a total cap per tick, and a
 * start-time budget. It also checks that UI, non-attenuated and tickable sounds are never dropped.
 * The sounds field is set once the game has started and is read by both helpers.
 */
package com.example.createtickcontroller.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.example.createtickcontroller.config.TickControllerClientConfig;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.Holder;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

import org.junit.jupiter.api.Test;

/** Sounds too far to hear or over the caps and time budget are not started (SoundPacketCullMixin, LocalSoundCullMixin). */
class SoundCullingTest extends ClientCase {
    private SoundManager sounds;

    /**
     * Each name gives its own SoundEvent in the create namespace, so different names count as
     * different sounds for the per-sound caps.
     */
    private static SoundEvent event(String name) {
        return new SoundEvent(ResourceLocation.fromNamespaceAndPath("create", name));
    }

    /** Plays n sounds (named name, or name0, name1... when distinct) at z on the client; returns how many started. */
    private int play(int n, String name, boolean distinct, double z, float volume) {
        // Counting the growth of the started list leaves out every sound started earlier in the
        // test.
        int before = sounds.getStartedSounds().size();
        for (int i = 0; i < n; i++) host.clientLevel.playLocalSound(0, 64, z, event(distinct ? name + i : name), volume, 1);
        return sounds.getStartedSounds().size() - before;
    }

    private int packets(int n, double z, float volume) {
        int before = sounds.getStartedSounds().size();
        // One packet is reused for every send, so all copies are the same "ping" sound and share
        // the per-sound caps.
        ClientboundSoundPacket packet = new ClientboundSoundPacket(Holder.direct(event("ping")), 0, 64, z, volume, 1);
        for (int i = 0; i < n; i++) host.client.getConnection().handleSoundEvent(packet);
        return sounds.getStartedSounds().size() - before;
    }

    @Test
    void distantSpammedAndOverBudgetSoundsAreDroppedButNeverUiOrTickableOnes() throws Exception {
        start(PLAYER);
        sounds = host.client.getSoundManager();
        TickControllerClientConfig.soundBudgetNanos = 0; // off until its own check: a slow start must not drop sounds
        while (host.clientLevel.getGameTime() % 20 != 19) host.tick();

        // distance: 48 blocks per volume unit
        assertEquals(2, play(1, "near", false, 40, 1) + play(1, "loud", false, 60, 2) + play(1, "far", false, 60, 1));
        host.tick();
        // Eight plays of one sound in one tick start only 6.
        assertEquals(6, play(8, "clank", false, 5, 1), "same sound per tick");
        host.tick();
        // Twenty distinct sounds in one tick start 16, so the total cap applies even though no
        // single sound repeats.
        assertEquals(16, play(20, "mix", true, 5, 1), "total per tick");
        host.tick();
        // The tick helper advances between the first two batches while passing the count through.
        // That gives 4, then 4 in the next tick, then 2 more in that same tick, for 10 in one
        // window.
        assertEquals(4 + 4 + 2, play(4, "hum", false, 5, 1) + tick(play(4, "hum", false, 5, 1)) + play(4, "hum", false, 5, 1),
                "same sound per second");

        host.tick();
        assertEquals(1, play(1, "a", false, 5, 1));
        TickControllerClientConfig.soundBudgetNanos = 1; // the time that start took is over this budget
        // The start of "a" took longer than 1 ns, so "b" is refused under the new budget.
        assertEquals(0, play(1, "b", false, 5, 1), "time budget");
        TickControllerClientConfig.soundBudgetNanos = 1_000_000_000;
        assertEquals(1, play(1, "b", false, 5, 1), "within the budget");

        ResourceLocation ui = ResourceLocation.fromNamespaceAndPath("create", "ui");
        // All three sounds sit at z 500, far beyond 48 blocks. The first sets the constructor's
        // boolean flag, the second has no attenuation, and the third is tickable.
        sounds.play(new SimpleSoundInstance(ui, 1, 1, true, SoundInstance.Attenuation.LINEAR, 0, 64, 500));
        sounds.play(new SimpleSoundInstance(ui, 1, 1, false, SoundInstance.Attenuation.NONE, 0, 64, 500));
        sounds.play(new AbstractTickableSoundInstance(ui) {
            { z = 500; }
            @Override public void tick() {}
        });
        assertEquals(3, sounds.getPlayingSounds().stream().filter(s -> s.getLocation().equals(ui)).count(), "never dropped");

        host.tick();
        // Packets follow the same distance rule: volume 2 at 60 starts, volume 1 at 60 does not.
        assertEquals(1, packets(1, 60, 2) + packets(1, 60, 1), "server packets beyond 48 x volume");
        host.tick();
        // Twenty identical packets in one tick start only 6.
        assertEquals(6, packets(20, 5, 1), "server packets per tick");
        TickControllerClientConfig.soundLocalCulling = false;
        host.tick();
        // With local culling off, the packet is still dropped, because the packet handler applies
        // its own distance check.
        assertEquals(0, packets(1, 60, 1), "dropped by the packet handler itself");
        host.tick();
        assertEquals(6, packets(20, 5, 1), "server packets still capped per tick");
    }

    /**
     * Advances one tick and returns its argument unchanged, so a tick can sit between two play
     * calls inside one sum.
     */
    private int tick(int started) {
        host.tick();
        return started;
    }
}
