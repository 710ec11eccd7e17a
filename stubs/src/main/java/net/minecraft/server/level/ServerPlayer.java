// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer (written from the mod's callers; not Mojang code).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSource;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

import java.util.UUID;

/** A player on the server: its account, its level and its op level. */
public class ServerPlayer extends Player implements CommandSource {
    public final MinecraftServer server;
    private final GameProfile gameProfile;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile gameProfile) {
        super(level);
        this.server = server;
        this.gameProfile = gameProfile;
    }

    public GameProfile getGameProfile() { return gameProfile; }
    public Component getName() { return Component.literal(gameProfile.getName()); }
    public String getScoreboardName() { return gameProfile.getName(); }
    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    @Override
    public UUID getUUID() { return gameProfile.getId(); }

    /** Op level from the server's op list (4 for ops, 0 otherwise). */
    public int getPermissionLevel() { return server.getProfilePermissions(gameProfile); }
    public boolean hasPermissions(int level) { return getPermissionLevel() >= level; }

    /** Shows the message in this player's chat (printed as plain text). */
    @Override
    public void sendSystemMessage(Component message) {
        System.out.println(message.getString());
    }

    @Override
    public String toString() {
        return "ServerPlayer[" + gameProfile.getName() + "]";
    }
}
