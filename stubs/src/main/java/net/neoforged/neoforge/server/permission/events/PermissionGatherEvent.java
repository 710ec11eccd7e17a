// Stand-in for NeoForge's net.neoforged.neoforge.server.permission.events.PermissionGatherEvent (written from the mod's callers; not NeoForge code).
package net.neoforged.neoforge.server.permission.events;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.server.permission.nodes.PermissionNode;

public abstract class PermissionGatherEvent extends Event {
    /** Posted on the game bus when the server starts, to collect every mod's permission nodes. */
    public static class Nodes extends PermissionGatherEvent {
        private final Map<String, PermissionNode<?>> nodes = new LinkedHashMap<>();

        public void addNodes(PermissionNode<?>... toAdd) {
            for (PermissionNode<?> node : toAdd) {
                if (nodes.putIfAbsent(node.getNodeName(), node) != null) {
                    throw new IllegalArgumentException("Tried to register duplicate PermissionNode " + node.getNodeName());
                }
            }
        }

        public Collection<PermissionNode<?>> getNodes() {
            return Collections.unmodifiableCollection(nodes.values());
        }
    }
}
