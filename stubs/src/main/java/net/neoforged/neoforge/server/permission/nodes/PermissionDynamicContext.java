// Stand-in for NeoForge's net.neoforged.neoforge.server.permission.nodes.PermissionDynamicContext (written from the mod's callers; not NeoForge code).
package net.neoforged.neoforge.server.permission.nodes;

/** A named value a permission query passes to the node's resolver (e.g. a target dimension). */
public record PermissionDynamicContext<T>(String name, T value) {
}
