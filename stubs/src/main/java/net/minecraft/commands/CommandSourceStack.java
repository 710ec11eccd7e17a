// Stand-in for Minecraft's net.minecraft.commands.CommandSourceStack (written from the mod's callers; not Mojang code).
package net.minecraft.commands;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

import java.util.function.Supplier;

/** Who runs a command: its message output, name, permission level, server, level and entity (if any). */
public class CommandSourceStack {
    private final CommandSource source;
    private final String textName;
    private final int permissionLevel;
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Entity entity;

    public CommandSourceStack(CommandSource source, String textName, int permissionLevel,
                              MinecraftServer server, ServerLevel level, Entity entity) {
        this.source = source;
        this.textName = textName;
        this.permissionLevel = permissionLevel;
        this.server = server;
        this.level = level;
        this.entity = entity;
    }

    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        source.sendSystemMessage(message.get());
    }

    /** Sends the message in red. */
    public void sendFailure(Component message) {
        source.sendSystemMessage(Component.empty().withStyle(ChatFormatting.RED).append(message));
    }

    public String getTextName() { return textName; }
    public boolean hasPermission(int level) { return permissionLevel >= level; }
    public MinecraftServer getServer() { return server; }
    public ServerLevel getLevel() { return level; }
    public Entity getEntity() { return entity; }
}
