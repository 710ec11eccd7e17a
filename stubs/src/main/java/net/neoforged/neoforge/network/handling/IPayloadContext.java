// Stand-in for NeoForge's net.neoforged.neoforge.network.handling.IPayloadContext (written from the mod's callers; not NeoForge code).
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

/** What a payload handler gets with its payload: the receiving side's player and its main thread. */
public interface IPayloadContext {
    /** Runs the task on the receiving side's main thread (handlers themselves run on the network side). */
    CompletableFuture<Void> enqueueWork(Runnable task);

    /** On the server, the sender; on the client, the client's own player. */
    Player player();
}
