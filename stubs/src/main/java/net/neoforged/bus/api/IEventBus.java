// Stand-in for NeoForge's net.neoforged.bus.api.IEventBus (written from the mod's callers; not NeoForge code).
package net.neoforged.bus.api;

public interface IEventBus {
    /**
     * A Class registers its static {@link SubscribeEvent} methods, any other object its instance ones
     * (any visibility). Throws IllegalArgumentException when there is none or a method is malformed.
     */
    void register(Object target);

    /** Calls, in registration order, every listener whose event type the event is an instance of. */
    <T extends Event> T post(T event);
}
