// Stand-in for Minecraft's net.minecraft.client.sounds.SoundManager (written from the mod's callers; not Mojang code).
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

/**
 * Starts and tracks the client's sounds. A started one-shot sound plays for {@link #CLIP_TICKS} ticks;
 * a tickable sound plays, ticked every client tick, until it reports that it stopped.
 */
public class SoundManager {
    public static final int CLIP_TICKS = 20;

    private final Map<SoundInstance, Integer> playing = Collections.synchronizedMap(new IdentityHashMap<>());
    private final List<SoundInstance> started = Collections.synchronizedList(new ArrayList<>());

    /** Starts the sound. The mod's LocalSoundCullMixin may cancel this at HEAD, and then nothing starts. */
    public void play(SoundInstance sound) {
        if (sound instanceof TickableSoundInstance t && t.isStopped()) return;
        playing.put(sound, 0);
        started.add(sound);
    }

    /** The sounds playing now. */
    public List<SoundInstance> getPlayingSounds() {
        synchronized (playing) {
            return new ArrayList<>(playing.keySet());
        }
    }

    /** Every sound started so far, in order. */
    public List<SoundInstance> getStartedSounds() {
        synchronized (started) {
            return new ArrayList<>(started);
        }
    }

    /** One client tick: ticks tickable sounds, ends stopped ones and finished one-shots. */
    public void tick() {
        synchronized (playing) {
            playing.entrySet().removeIf(e -> {
                if (e.getKey() instanceof TickableSoundInstance t) {
                    if (!t.isStopped()) t.tick();
                    return t.isStopped();
                }
                e.setValue(e.getValue() + 1);
                return e.getValue() >= CLIP_TICKS;
            });
        }
    }
}
