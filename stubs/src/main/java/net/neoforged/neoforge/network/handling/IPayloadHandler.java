// Stand-in for NeoForge's net.neoforged.neoforge.network.handling.IPayloadHandler (written from the mod's callers; not NeoForge code).
package net.neoforged.neoforge.network.handling;

@FunctionalInterface
public interface IPayloadHandler<T> {
    void handle(T payload, IPayloadContext context);
}
