// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer (written from the mod's callers; not Mojang code).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** A player on the server: its account, its level, its op level and the chat messages it received. */
public class ServerPlayer extends Player implements CommandSource {
    public final MinecraftServer server;
    private final GameProfile gameProfile;
    private final List<Component> receivedMessages = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile gameProfile) {
        super(level);
        this.server = server;
        this.gameProfile = gameProfile;
    }

    public GameProfile getGameProfile() { return gameProfile; }
    public Component getName() { return Component.literal(gameProfile.getName()); }
    public String getScoreboardName() { return gameProfile.getName(); }
    public ServerLevel serverLevel() { return (ServerLevel) level(); }
    public MinecraftServer getServer() { return server; }

    @Override
    public UUID getUUID() { return gameProfile.getId(); }

    /** Op level from the server's op list (4 for ops, 0 otherwise). */
    public int getPermissionLevel() { return server.getProfilePermissions(gameProfile); }
    public boolean hasPermissions(int level) { return getPermissionLevel() >= level; }

    /** Shows the message in this player's chat (printed as plain text, and kept). */
    @Override
    public void sendSystemMessage(Component message) {
        receivedMessages.add(message);
        System.out.println(message.getString());
    }

    public List<Component> getReceivedMessages() { return receivedMessages; }

    /** A command source that runs as this player, with its op level, answering in its chat. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, gameProfile.getName(), getPermissionLevel(), server, serverLevel(), this);
    }

    @Override
    public String toString() {
        return "ServerPlayer[" + gameProfile.getName() + "]";
    }
}
