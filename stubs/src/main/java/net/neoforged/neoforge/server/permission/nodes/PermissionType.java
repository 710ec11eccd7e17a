// Stand-in for NeoForge's net.neoforged.neoforge.server.permission.nodes.PermissionType (written from the mod's callers; not NeoForge code).
package net.neoforged.neoforge.server.permission.nodes;

/** The value type of a permission node. */
public record PermissionType<T>(Class<T> typeToken, String typeName) {
}
