// Stand-in for NeoForge's net.neoforged.neoforge.server.permission.nodes.PermissionTypes (written from the mod's callers; not NeoForge code).
package net.neoforged.neoforge.server.permission.nodes;

public final class PermissionTypes {
    public static final PermissionType<Boolean> BOOLEAN = new PermissionType<>(Boolean.class, "boolean");

    private PermissionTypes() {
    }
}
