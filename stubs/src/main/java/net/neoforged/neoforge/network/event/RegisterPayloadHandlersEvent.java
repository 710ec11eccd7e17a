// Stand-in for NeoForge's net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent (written from the mod's callers; not NeoForge code).
package net.neoforged.neoforge.network.event;

import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Posted on each mod bus at start-up so mods register their payload types, codecs and handlers. */
public class RegisterPayloadHandlersEvent extends Event {
    /** {@code version} is the network protocol version of the payloads registered through the result. */
    public PayloadRegistrar registrar(String version) {
        return new PayloadRegistrar(version);
    }
}
