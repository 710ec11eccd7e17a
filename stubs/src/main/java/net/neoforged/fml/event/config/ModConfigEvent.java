// Stand-in for NeoForge's net.neoforged.fml.event.config.ModConfigEvent (written from the mod's callers; not NeoForge code).
package net.neoforged.fml.event.config;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.config.ModConfig;

/** Posted on the mod bus when one of its configs is loaded, reloaded or unloaded. */
public abstract class ModConfigEvent extends Event {
    private final ModConfig config;

    protected ModConfigEvent(ModConfig config) {
        this.config = config;
    }

    public ModConfig getConfig() {
        return config;
    }

    public static class Loading extends ModConfigEvent {
        public Loading(ModConfig config) {
            super(config);
        }
    }

    /**
     * This stub has no Reloading event, unlike NeoForge, which posts one when the file changes on
     * disk.
     */
    public static class Unloading extends ModConfigEvent {
        public Unloading(ModConfig config) {
            super(config);
        }
    }
}
