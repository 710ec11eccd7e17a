// Stand-in for NeoForge's net.neoforged.neoforge.event.server.ServerStartedEvent (written from the mod's callers; not NeoForge code).
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;

/** Posted on the game bus once the server is up (after its server config was loaded). */
public class ServerStartedEvent extends ServerLifecycleEvent {
    public ServerStartedEvent(MinecraftServer server) {
        super(server);
    }
}
