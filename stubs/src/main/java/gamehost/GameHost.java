// The start program: a plain stand-in for the Minecraft game and the NeoForge loader, running a server and one
// client in one process (single-player), so the mod runs as a player runs it. Not Mojang or NeoForge code.
package gamehost;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.belt.BeltRenderer;
import com.simibubi.create.content.kinetics.belt.BeltVisual;
import com.simibubi.create.content.kinetics.deployer.DeployerBlockEntity;
import com.simibubi.create.content.kinetics.deployer.DeployerVisual;
import com.simibubi.create.content.kinetics.gearbox.GearboxBlockEntity;
import com.simibubi.create.content.kinetics.gearbox.GearboxRenderer;
import com.simibubi.create.content.kinetics.gearbox.GearboxVisual;
import com.simibubi.create.foundation.utility.TickBasedCache;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;
import dev.ryanhcode.sable.sublevel.storage.serialization.SubLevelData;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.jar.JarEntry;
import java.util.stream.Stream;
import net.caffeinemc.mods.sodium.client.config.ConfigManager;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.EventBus;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.config.ModConfigs;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.server.permission.PermissionAPI;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Usage: {@code GameHost <world file> [run dir]}. Each line on standard input is a command: {@code /ctcclient ...}
 * goes to the client, the rest to the server as the console; {@code stop} stops the server and ends the program.
 */
public final class GameHost {
    public final IEventBus modBus = new EventBus();
    public ModContainer container;
    public final List<String> modClasses = new ArrayList<>();
    public Minecraft client;
    public ClientLevel clientLevel;
    public MinecraftServer server;
    public ServerLevel level;
    public ServerPlayer player;
    private final CommandDispatcher<CommandSourceStack> clientDispatcher = new Commands().getDispatcher();

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: GameHost <world file> [run dir]");
            System.exit(2);
        }
        GameHost host = start(Paths.get(args.length > 1 ? args[1] : "run"), Files.readAllLines(Paths.get(args[0])));
        Queue<String> input = new ConcurrentLinkedQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) input.add(line.trim());
            } catch (Exception ignored) {
            }
            input.add("stop");
        }, "console");
        reader.setDaemon(true);
        reader.start();
        System.out.println("Ready. Type commands, 'stop' to quit.");
        while (true) {
            long start = System.nanoTime();
            for (String line; (line = input.poll()) != null; ) {
                if (line.isEmpty()) continue;
                if (line.equals("stop") || line.equals("/stop")) {
                    host.stop();
                    System.out.println("Server stopped.");
                    System.exit(0);
                }
                host.run(line);
            }
            // The server tick and then the client tick run one after the other on this one thread,
            // unlike Minecraft's single-player, where the integrated server runs on its own
            // thread.
            host.tick();
            // Each pass aims at 50 ms, so 20 ticks a second, and the time spent on commands and
            // ticking counts toward it: a pass of 30 ms sleeps 20 ms, one of 70 ms sleeps not at
            // all. The lost time is never made up, whereas Minecraft's server runs late ticks back
            // to back to catch up.
            long sleep = 50_000_000L - (System.nanoTime() - start);
            if (sleep > 0) Thread.sleep(sleep / 1_000_000L, (int) (sleep % 1_000_000L));
        }
    }

    /** Starts the game as single-player does: loader, mod, client, then the server with the world and the player. */
    public static GameHost start(Path runDir, List<String> world) throws Exception {
        GameHost host = new GameHost();
        host.load();
        host.startClient(runDir.resolve("config"));
        host.startServer(runDir.resolve("world").resolve("serverconfig"), world);
        return host;
    }

    /** Finds the mod as NeoForge does (mods.toml, @Mod, @EventBusSubscriber, read from class files) and builds it. */
    private void load() throws Exception {
        ClassLoader loader = GameHost.class.getClassLoader();
        Enumeration<URL> tomls = loader.getResources("META-INF/neoforge.mods.toml");
        while (tomls.hasMoreElements()) {
            URL url = tomls.nextElement();
            Config toml;
            try (InputStream in = url.openStream()) {
                toml = new TomlParser().parse(in);
            }
            List<Config> mods = toml.get("mods");
            // Only the first [[mods]] entry of each mods file is used, while NeoForge loads every
            // entry in the file.
            String modId = mods.get(0).get("modId");
            ModList.get().setLoaded(modId, true);
            Class<?> modClass = null;
            List<String> subscribers = new ArrayList<>();
            for (String name : classNames(url)) {
                modClasses.add(name); // all of them: Sodium looks among them for its config entry points
                String annotation = annotationOf(loader, name);
                if (annotation == null) continue;
                if (annotation.equals("Lnet/neoforged/fml/common/Mod;")) modClass = Class.forName(name);
                else subscribers.add(name);
            }
            container = new ModContainer(modId, modBus);
            // Only a public constructor taking (IEventBus, ModContainer) is looked up, while
            // NeoForge also accepts other parameter lists for a mod's constructor.
            modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
            for (String name : subscribers) container.registerSubscriber(Class.forName(name));
        }
        modBus.post(new RegisterPayloadHandlersEvent());
    }

    /** Class names under the root that holds the given mods.toml, a folder or a jar. */
    private static List<String> classNames(URL toml) throws Exception {
        List<String> names = new ArrayList<>();
        if (toml.getProtocol().equals("jar")) {
            JarURLConnection jar = (JarURLConnection) toml.openConnection();
            for (Enumeration<JarEntry> e = jar.getJarFile().entries(); e.hasMoreElements(); ) {
                String entry = e.nextElement().getName();
                if (entry.endsWith(".class")) names.add(entry.substring(0, entry.length() - 6).replace('/', '.'));
            }
        } else {
            Path root = Paths.get(toml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                files.map(p -> root.relativize(p).toString()).filter(p -> p.endsWith(".class"))
                        .forEach(p -> names.add(p.substring(0, p.length() - 6).replace('/', '.').replace('\\', '.')));
            }
        }
        return names;
    }

    /** The @Mod or @EventBusSubscriber annotation of a class, read from its class file without loading it. */
    private static String annotationOf(ClassLoader loader, String name) throws Exception {
        String[] found = new String[1];
        try (InputStream in = loader.getResourceAsStream(name.replace('.', '/') + ".class")) {
            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                    if (descriptor.equals("Lnet/neoforged/fml/common/Mod;")
                            || descriptor.equals("Lnet/neoforged/fml/common/EventBusSubscriber;")) found[0] = descriptor;
                    return null;
                }
            }, ClassReader.SKIP_CODE);
        }
        return found[0];
    }

    private void startClient(Path configDir) {
        client = new Minecraft();
        clientLevel = new ClientLevel(Level.OVERWORLD);
        client.setLevel(clientLevel);
        client.player = new LocalPlayer(clientLevel);
        var renderers = client.getBlockEntityRenderDispatcher();
        renderers.register(GearboxBlockEntity.class, new GearboxRenderer());
        renderers.register(BeltBlockEntity.class, new BeltRenderer());
        renderers.registerVisualizer(GearboxBlockEntity.class, GearboxVisual::new);
        renderers.registerVisualizer(BeltBlockEntity.class, BeltVisual::new);
        renderers.registerVisualizer(DeployerBlockEntity.class, DeployerVisual::new);
        ModConfigs.loadConfigs(ModConfig.Type.CLIENT, configDir);
        ConfigManager.registerConfigsLate(GameHost.class.getClassLoader(), modClasses);
        NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(clientDispatcher));
    }

    private void startServer(Path configDir, List<String> world) throws Exception {
        server = new MinecraftServer();
        level = server.addLevel(new ServerLevel(server, Level.OVERWORLD));
        server.setLocalIp("127.0.0.1");
        // Other mods are loaded before any config loads (the server config's handler probes ModList).
        for (String raw : world) {
            String[] w = raw.replaceAll("#.*", "").trim().split("\\s+");
            // ModList reports these ids as loaded although none of their code is present, unlike
            // NeoForge, where only mods it has found count as loaded.
            if (w[0].equals("mods")) for (int i = 1; i < w.length; i++) ModList.get().setLoaded(w[i], true);
        }
        ModConfigs.loadConfigs(ModConfig.Type.SERVER, configDir);
        PermissionAPI.initializePermissionAPI();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        String[] playerLine = null;
        for (String raw : world) {
            String line = raw.replaceAll("#.*", "").trim();
            if (line.isEmpty()) continue;
            String[] w = line.split("\\s+");
            switch (w[0]) {
                case "mods" -> { } // loaded above
                case "player" -> playerLine = w;
                case "be" -> {
                    // The client level gets a second block entity built from the same line, rather
                    // than one sent to it by the server as in the game.
                    place(level, w);
                    place(clientLevel, w);
                }
                case "ship" -> ship(w);
                default -> throw new IllegalArgumentException("Unknown world line: " + raw);
            }
        }
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        if (playerLine != null) join(playerLine);
    }

    /** {@code be <class> x y z [name=value ...]}: a block entity in the level, with public fields or setters set. */
    private static void place(Level level, String[] w) throws Exception {
        BlockPos pos = new BlockPos(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
        // The block entity is built with a null type and a null block state, whereas the game
        // gives each one its type and the state of its block.
        BlockEntity be = (BlockEntity) Class.forName(w[1])
                .getConstructor(BlockEntityType.class, BlockPos.class, BlockState.class).newInstance(null, pos, null);
        level.setBlockEntity(be);
        for (int i = 5; i < w.length; i++) {
            String[] kv = w[i].split("=", 2);
            set(be, kv[0], kv[1]);
        }
    }

    private static void set(BlockEntity be, String name, String value) throws Exception {
        if (name.equals("item") && be instanceof Container container) {
            String[] idCount = value.split("\\*");
            ItemStack stack = new ItemStack(Item.byId(idCount[0]), idCount.length > 1 ? Integer.parseInt(idCount[1]) : 1);
            for (int slot = 0; slot < container.getContainerSize(); slot++) {
                if (container.getItem(slot).isEmpty()) {
                    container.setItem(slot, stack);
                    return;
                }
            }
            return;
        }
        if (name.equals("facing") && be instanceof HopperBlockEntity) {
            be.setBlockState(Blocks.HOPPER.defaultBlockState().setValue(HopperBlock.FACING, Direction.valueOf(value)));
            return;
        }
        try {
            Field field = be.getClass().getField(name);
            field.set(be, convert(field.getType(), value));
            return;
        } catch (NoSuchFieldException ignored) {
        }
        String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (Method m : be.getClass().getMethods()) {
            if (m.getName().equals(setter) && m.getParameterCount() == 1) {
                m.invoke(be, convert(m.getParameterTypes()[0], value));
                return;
            }
        }
        throw new IllegalArgumentException("No field or setter '" + name + "' on " + be.getClass().getSimpleName());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object convert(Class<?> type, String value) {
        if (type == int.class || type == Integer.class) return Integer.parseInt(value);
        if (type == long.class || type == Long.class) return Long.parseLong(value);
        if (type == float.class || type == Float.class) return Float.parseFloat(value);
        if (type == double.class || type == Double.class) return Double.parseDouble(value);
        if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(value);
        if (type.isEnum()) return Enum.valueOf((Class<Enum>) type, value);
        return value;
    }

    /** {@code ship <name> minX minY minZ maxX maxY maxZ [held]}: a Sable sub-level, live or held. */
    private void ship(String[] w) {
        double[] b = new double[6];
        for (int i = 0; i < 6; i++) b[i] = Double.parseDouble(w[2 + i]);
        BoundingBox3d bounds = new BoundingBox3d(b[0], b[1], b[2], b[3], b[4], b[5]);
        LevelPlot plot = new LevelPlot(new ChunkPos((int) b[0] >> 4, (int) b[2] >> 4), new ChunkPos((int) b[3] >> 4, (int) b[5] >> 4));
        UUID id = UUID.nameUUIDFromBytes(w[1].getBytes());
        ServerSubLevelContainer ships = ServerSubLevelContainer.of(level);
        if (w.length > 8 && w[8].equals("held")) ships.getHoldingChunkMap().hold(new SubLevelData(id, w[1], bounds, plot));
        else ships.addSubLevel(new SubLevel(id, w[1], bounds, plot));
    }

    /** {@code player <name> x y z [op]}: the player joins; the client's player stands at the same place. */
    private void join(String[] w) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + w[1]).getBytes()), w[1]);
        player = new ServerPlayer(server, level, profile);
        double x = Double.parseDouble(w[2]), y = Double.parseDouble(w[3]), z = Double.parseDouble(w[4]);
        player.setPos(x, y, z);
        client.player.setPos(x, y, z);
        if (w.length > 5 && w[5].equals("op")) server.getPlayerList().op(profile);
        server.getPlayerList().placeNewPlayer(player);
        PacketDistributor.connect(new PacketDistributor.Connection(player, client::execute, () -> client.player));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        System.out.println(w[1] + " joined the game");
    }

    /** One game tick: the server's, then the client's with one rendered frame. */
    public void tick() {
        server.tickServer(() -> {
            TickBasedCache.tickAll();
            NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
        });
        clientLevel.tickTime();
        clientLevel.tickBlockEntities();
        client.tick();
        // A partial tick of 0 is passed and one frame is drawn per tick, unlike the game, which
        // draws frames between ticks with fractional partial ticks.
        client.renderFrame(0f);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) tick();
    }

    /** Runs a console line and returns the messages sent back, as plain text (they are printed too). */
    public List<String> run(String line) {
        List<String> out = new ArrayList<>();
        String command = line.startsWith("/") ? line.substring(1) : line;
        if (command.startsWith("ctcclient")) {
            CommandSourceStack source = new CommandSourceStack(m -> print(out, m.getString()), "Player", 0, null, null, null);
            try {
                clientDispatcher.execute(command, source);
            } catch (Exception e) {
                print(out, e.getMessage());
            }
        } else {
            server.getCommands().performPrefixedCommand(
                    new CommandSourceStack(m -> print(out, m.getString()), "Server", 4, server, level, null), command);
        }
        // Tasks queued for the client while the command ran, such as those handed to
        // client::execute by the connection made in join, are run now, before this method returns.
        client.runAllTasks();
        return out;
    }

    /** Runs a command as the player; returns the messages it got. */
    public List<String> runAs(ServerPlayer who, String line) {
        List<String> out = new ArrayList<>();
        server.getCommands().performPrefixedCommand(new CommandSourceStack(m -> print(out, m.getString()),
                who.getScoreboardName(), who.getPermissionLevel(), server, who.serverLevel(), who), line);
        return out;
    }

    private static void print(List<String> out, String text) {
        out.add(text);
        System.out.println(text);
    }

    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> T serverBe(int x, int y, int z) {
        return (T) level.getBlockEntity(new BlockPos(x, y, z));
    }

    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> T clientBe(int x, int y, int z) {
        return (T) clientLevel.getBlockEntity(new BlockPos(x, y, z));
    }

    /** Stops the game: stopping handlers, configs unloaded, the game bus emptied as at the end of the process. */
    public void stop() {
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        server.halt(false);
        if (player != null) PacketDistributor.disconnect(player);
        ModConfigs.unloadConfigs(ModConfig.Type.SERVER);
        ModConfigs.unloadConfigs(ModConfig.Type.CLIENT);
        ModConfigs.clear();
        ((EventBus) NeoForge.EVENT_BUS).clear();
    }
}
