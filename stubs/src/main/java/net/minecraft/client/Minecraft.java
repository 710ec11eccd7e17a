// Stand-in for Minecraft's net.minecraft.client.Minecraft (written from the mod's callers; not Mojang code).
package net.minecraft.client;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.sounds.SoundManager;

/**
 * The client. The thread that creates it is the client thread; {@link #execute} queues work for that thread,
 * which runs it in {@link #runAllTasks} (called at the start of every client {@link #tick}).
 */
public class Minecraft {
    private static volatile Minecraft instance;

    public ClientLevel level;
    public LocalPlayer player;
    public final GameRenderer gameRenderer;
    private final SoundManager soundManager = new SoundManager();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final ClientPacketListener connection;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Thread gameThread;

    public Minecraft() {
        gameThread = Thread.currentThread();
        gameRenderer = new GameRenderer(this);
        connection = new ClientPacketListener(this);
        instance = this;
    }

    /** The running client; made on first use if the start program has not made one. */
    public static Minecraft getInstance() {
        Minecraft mc = instance;
        if (mc == null) {
            synchronized (Minecraft.class) {
                if (instance == null) new Minecraft();
                mc = instance;
            }
        }
        return mc;
    }

    public boolean isSameThread() {
        return Thread.currentThread() == gameThread;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs the queued tasks, including ones queued while running. */
    public void runAllTasks() {
        Runnable r;
        while ((r = tasks.poll()) != null) r.run();
    }

    /** One client tick: queued tasks, then the sounds. The caller ticks the level's block entities. */
    public void tick() {
        runAllTasks();
        soundManager.tick();
    }

    /** Renders one frame and returns what was drawn. */
    public MultiBufferSource renderFrame(float partialTick) {
        return gameRenderer.render(partialTick);
    }

    public void setLevel(ClientLevel level) {
        this.level = level;
    }

    public SoundManager getSoundManager() { return soundManager; }
    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() { return blockEntityRenderDispatcher; }
    public ClientPacketListener getConnection() { return connection; }
}
