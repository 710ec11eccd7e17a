// Stand-in for NeoForge's net.neoforged.bus.api.Event (written from the mod's callers; not NeoForge code).
package net.neoforged.bus.api;

/** Base type of everything posted on an {@link IEventBus}. */
public abstract class Event {
    protected Event() {
    }
}
