// Stand-in for NeoForge's net.neoforged.neoforge.server.permission.PermissionAPI (written from the mod's callers; not NeoForge code).
package net.neoforged.neoforge.server.permission;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.server.permission.events.PermissionGatherEvent;
import net.neoforged.neoforge.server.permission.nodes.PermissionDynamicContext;
import net.neoforged.neoforge.server.permission.nodes.PermissionNode;

/** Answers permission queries from the nodes gathered at server start, through each node's resolver. */
public final class PermissionAPI {
    private static volatile List<PermissionNode<?>> nodes = List.of();

    private PermissionAPI() {
    }

    /** Posts PermissionGatherEvent.Nodes on the game bus and keeps the nodes it collected (call at server start). */
    public static void initializePermissionAPI() {
        PermissionGatherEvent.Nodes event = NeoForge.EVENT_BUS.post(new PermissionGatherEvent.Nodes());
        nodes = List.copyOf(event.getNodes());
    }

    public static <T> T getPermission(ServerPlayer player, PermissionNode<T> node, PermissionDynamicContext<?>... context) {
        check(node);
        return node.getDefaultResolver().resolve(player, player.getUUID(), context);
    }

    private static void check(PermissionNode<?> node) {
        if (!nodes.contains(node)) {
            throw new IllegalStateException("Permission node " + node.getNodeName() + " was not registered");
        }
    }
}
