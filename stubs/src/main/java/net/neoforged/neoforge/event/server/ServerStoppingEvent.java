// Stand-in for NeoForge's net.neoforged.neoforge.event.server.ServerStoppingEvent (written from the mod's callers; not NeoForge code).
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;

/** Posted on the game bus when the server begins to stop. */
public class ServerStoppingEvent extends ServerLifecycleEvent {
    public ServerStoppingEvent(MinecraftServer server) {
        super(server);
    }
}
