// Stand-in for NeoForge's net.neoforged.neoforge.server.permission.nodes.PermissionNode (written from the mod's callers; not NeoForge code).
package net.neoforged.neoforge.server.permission.nodes;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/** A named permission {@code <modid>.<name>} with a value type and a resolver giving its value. */
public final class PermissionNode<T> {
    /** Computes the node's value for a player (null when the player is offline), at each query. */
    @FunctionalInterface
    public interface PermissionResolver<T> {
        T resolve(ServerPlayer player, UUID playerUUID, PermissionDynamicContext<?>... context);
    }

    private final String nodeName;
    private final PermissionType<T> type;
    private final PermissionResolver<T> defaultResolver;

    public PermissionNode(String modId, String nodeName, PermissionType<T> type, PermissionResolver<T> defaultResolver) {
        this.nodeName = modId + "." + nodeName;
        this.type = type;
        this.defaultResolver = defaultResolver;
    }

    public String getNodeName() {
        return nodeName;
    }

    public PermissionResolver<T> getDefaultResolver() {
        return defaultResolver;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PermissionNode<?> n && n.nodeName.equals(nodeName);
    }

    @Override
    public int hashCode() {
        return nodeName.hashCode();
    }

    @Override
    public String toString() {
        return nodeName;
    }
}
