// Stand-in for Minecraft's net.minecraft.server.players.PlayerList (written from the mod's callers; not Mojang code).
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/** The players on the server, and which accounts are operators. */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();
    private final Set<UUID> ops = new HashSet<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() { return players; }

    /** Adds the player to the list, loading the area around it. */
    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        ChunkPos pos = new ChunkPos((int) Math.floor(player.getX()) >> 4, (int) Math.floor(player.getZ()) >> 4);
        player.serverLevel().loadArea(pos.x, pos.z, server.getSimulationDistance(), server.getViewDistance());
    }

    /**
     * Ops live only in memory here; the game's list also saves them to ops.json.
     */
    public void op(GameProfile profile) { ops.add(profile.getId()); }
    public boolean isOp(GameProfile profile) { return ops.contains(profile.getId()); }
}
