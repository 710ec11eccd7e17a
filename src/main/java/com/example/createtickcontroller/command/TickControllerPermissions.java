package com.example.createtickcontroller.command;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.server.permission.PermissionAPI;
import net.neoforged.neoforge.server.permission.events.PermissionGatherEvent;
import net.neoforged.neoforge.server.permission.nodes.PermissionNode;
import net.neoforged.neoforge.server.permission.nodes.PermissionTypes;

/**
 * <h2>Permission nodes declared via the NeoForge PermissionAPI.</h2>
 *
 * <p>Nodes are registered through {@link PermissionGatherEvent.Nodes} and queried through
 * {@link PermissionAPI}; a permission provider, if installed, decides their value, otherwise
 * the default resolvers below apply.</p>
 */
public final class TickControllerPermissions {

    /** Node that gates showing the /lagmap dashboard. Granted to every player by default. */
    public static final PermissionNode<Boolean> LAGMAP = new PermissionNode<>(
            "createtickcontroller", "lagmap", PermissionTypes.BOOLEAN,
            (player, uuid, contexts) -> true);

    /** Node for admin-only /lagmap actions (e.g. deleting Sable ships). Op level 2 by default. */
    public static final PermissionNode<Boolean> ADMIN = new PermissionNode<>(
            "createtickcontroller", "admin", PermissionTypes.BOOLEAN,
            (player, uuid, contexts) -> player != null && player.hasPermissions(2));

    private TickControllerPermissions() {
    }

    @SubscribeEvent
    public static void onGatherPermissions(final PermissionGatherEvent.Nodes event) {
        event.addNodes(LAGMAP, ADMIN);
    }

    /**
     * True if the source may use the node {@code node}. For players the query is delegated to
     * {@link PermissionAPI}, falling back to op level {@code opFallbackLevel} if that query
     * throws. Non-player sources (console, command blocks) are checked against the op level.
     */
    public static boolean check(final CommandSourceStack source,
                                final PermissionNode<Boolean> node,
                                final int opFallbackLevel) {
        if (source.getEntity() instanceof ServerPlayer player) {
            try {
                return PermissionAPI.getPermission(player, node);
            } catch (Exception ignored) {
                // Permission query failed → fall back to op level.
                return source.hasPermission(opFallbackLevel);
            }
        }
        return source.hasPermission(opFallbackLevel);
    }
}
