// Stand-in for Minecraft's net.minecraft.server.MinecraftServer (written from the mod's callers; not Mojang code).
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The server: its levels, players and commands, the task queue of the server thread, and the durations
 * of the last 100 ticks. The thread that creates it is the server thread.
 */
public class MinecraftServer implements CommandSource {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final long[] tickTimesNanos = new long[100];
    private final Thread serverThread = Thread.currentThread();
    private volatile boolean running = true;
    private int tickCount;
    private String localIp = "";
    private int simulationDistance = 4, viewDistance = 6;

    public ServerLevel addLevel(ServerLevel level) {
        levels.put(level.dimension(), level);
        return level;
    }

    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }
    public PlayerList getPlayerList() { return playerList; }
    public Commands getCommands() { return commands; }

    public String getLocalIp() { return localIp; }
    public void setLocalIp(String ip) { localIp = ip; }
    public int getSimulationDistance() { return simulationDistance; }
    public int getViewDistance() { return viewDistance; }

    /** Op level of an account: 4 for ops, else 0. */
    public int getProfilePermissions(GameProfile profile) {
        return playerList.isOp(profile) ? 4 : 0;
    }

    @Override
    public void sendSystemMessage(Component message) {
        System.out.println(message.getString());
    }

    public boolean isSameThread() { return Thread.currentThread() == serverThread; }

    /** Runs the task now on the server thread; from any other thread it is queued for the next tick. */
    public void execute(Runnable task) {
        if (isSameThread()) task.run();
        else tasks.add(task);
    }

    public void runAllTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }

    /** One server tick: queued tasks, every level's tick, then {@code after} (e.g. the tick event); its duration is recorded. */
    public void tickServer(Runnable after) {
        long start = System.nanoTime();
        tickCount++;
        runAllTasks();
        for (ServerLevel level : levels.values()) level.tick();
        if (after != null) after.run();
        recordTickTime(System.nanoTime() - start);
    }

    public void recordTickTime(long nanos) {
        tickTimesNanos[tickCount % tickTimesNanos.length] = nanos;
    }

    public long[] getTickTimesNanos() { return tickTimesNanos; }

    public void halt(boolean waitForShutdown) { running = false; }
}
