// Stand-in for Minecraft's net.minecraft.client.resources.sounds.AbstractTickableSoundInstance (written from the mod's callers; not Mojang code).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

/** A sound updated every tick (it may move or change volume) that plays until it calls {@link #stop()}. */
public abstract class AbstractTickableSoundInstance extends AbstractSoundInstance implements TickableSoundInstance {
    private boolean stopped;

    protected AbstractTickableSoundInstance(ResourceLocation location) {
        super(location);
    }

    @Override
    public boolean isStopped() {
        return stopped;
    }

    protected final void stop() {
        stopped = true;
    }
}
