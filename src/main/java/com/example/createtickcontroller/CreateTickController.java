/*
 * Wires the mod into the NeoForge lifecycle: the constructor registers server and client configs,
 * network payload handling, client-only setup and the game-bus listeners, and the listeners then
 * drive the other components. Each server tick calls the static tick hooks of the kinetic,
 * delayed-task, manager and profiler helpers in a fixed order, then the server-dependent
 * controller and snapshot hooks. Server start may launch the admin web server, server stop shuts
 * it down and clears each helper's cached state, and player login pushes the current divisors to
 * that player. A static helper writes the loaded server config back to disk.
 */
package com.example.createtickcontroller;

import com.example.createtickcontroller.client.ClientSetup;
import com.example.createtickcontroller.command.TickControllerCommands;
import com.example.createtickcontroller.command.TickControllerPermissions;
import com.example.createtickcontroller.compat.DieselOilCache;
import com.example.createtickcontroller.config.TickControllerClientConfig;
import com.example.createtickcontroller.config.TickControllerConfig;
import com.example.createtickcontroller.kinetics.KineticStressCoalescer;
import com.example.createtickcontroller.network.NetworkHandler;
import com.example.createtickcontroller.profiler.TickProfiler;
import com.example.createtickcontroller.profiler.WorldSnapshot;
import com.example.createtickcontroller.util.DelayedServerTasks;
import com.example.createtickcontroller.web.AdminWebServer;

import java.util.Iterator;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.config.ModConfigs;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Create Tick Controller mod entry point.
 */
@Mod(CreateTickController.MOD_ID)
public class CreateTickController {
    public static final String MOD_ID = "createtickcontroller";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * NeoForge constructs this once and injects the mod event bus and container. Configs are
     * registered before anything else, and client setup runs only on a client distribution so
     * client-only classes are not touched on a dedicated server.
     */
    public CreateTickController(IEventBus modEventBus, ModContainer modContainer) {
        LOGGER.info("Create Tick Controller initializing...");

        // Register configs first
        modContainer.registerConfig(ModConfig.Type.SERVER, TickControllerConfig.SPEC);
        modContainer.registerConfig(ModConfig.Type.CLIENT, TickControllerClientConfig.SPEC);

        // Register network payloads
        modEventBus.register(NetworkHandler.class);

        // Client-only setup
        if (FMLEnvironment.dist.isClient()) {
            ClientSetup.register(modContainer);
        }

        // Subscribe to game events
        NeoForge.EVENT_BUS.register(this);
        // Passing the class rather than an instance means only static subscriber methods on it
        // receive events.
        NeoForge.EVENT_BUS.register(TickControllerPermissions.class);
    }

    @SubscribeEvent
    public void registerCommands(RegisterCommandsEvent event) {
        TickControllerCommands.register(event.getDispatcher());
    }

    @SubscribeEvent
    public void onServerTick(ServerTickEvent.Post event) {
        // These four helpers run each Post tick before the two server-dependent calls below, so
        // they run even when no server is attached to the event.
        KineticStressCoalescer.flush();
        DelayedServerTasks.tick();
        TickControllerManager.serverTick();
        TickProfiler.serverTick();

        // Both calls need the server, so they are skipped if the event carries none.
        if (event.getServer() != null) {
            DynamicTickController.onServerTick(event.getServer());
            WorldSnapshot.serverTick(event.getServer());
        }
    }

    @SubscribeEvent
    public void onServerStarted(ServerStartedEvent event) {
        // The flag is read once at server start, so changing it later has no effect until the next
        // start.
        if (TickControllerConfig.webEnabled) {
            AdminWebServer.start(event.getServer());
        }
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        // Stopping the web server first means no admin request can arrive while the helpers below
        // are being emptied. Clearing this static state keeps data from this server run from
        // reaching a later one started in the same process.
        AdminWebServer.stop();
        TickProfiler.clear();
        WorldSnapshot.clear();
        KineticStressCoalescer.clear();
        DelayedServerTasks.clear();
        DieselOilCache.clear();
        TickControllerManager.clearPendingSyncs();
    }

    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // The login event's entity is typed as a general player, so the pattern check limits
        // syncing to server-side players.
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            NetworkHandler.syncToPlayer(serverPlayer);
            LOGGER.debug("Synced tick divisors to joining player: {}", serverPlayer.getName().getString());
        }
    }

    /**
     * Finds this mod's server config and, if it is currently loaded, writes it to disk. A null
     * loaded config means nothing is saved and no message is logged.
     */
    public static void saveServerConfig() {
        try {
            for (ModConfig config : ModConfigs.getModConfigs(MOD_ID)) {
                if (config.getType() == ModConfig.Type.SERVER) {
                    IConfigSpec.ILoadedConfig loaded = config.getLoadedConfig();
                    if (loaded != null) {
                        loaded.save();
                        LOGGER.debug("Server config saved to disk");
                    }
                    // Stops after the first server-type config, whether or not it was loaded.
                    break;
                }
            }
        } catch (Exception e) {
            // Any failure is only logged at warn level and is not rethrown, so callers cannot tell
            // whether the save worked.
            LOGGER.warn("Failed to save server config: {}", e.getMessage());
        }
    }
}
