/*
 * Starts a GameHost game in a temporary directory and checks the mod's startup wiring end to end.
 * It covers the server config being read from the world folder and written back with defaults, the
 * client config file being created, and the config screen factory being registered. It also checks
 * the server tick handler counting ticks, and the /tickcontrol and /lagmap commands being present
 * or refused according to op status and config.
 */
package com.example.createtickcontroller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.createtickcontroller.config.TickControllerConfig;

import gamehost.GameHost;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    @TempDir
    Path dir;

    /**
     * Writes the server toml where the game reads it under world/serverconfig; the returned path
     * lets the test read the file back after start.
     */
    private Path serverConfig(String toml) throws Exception {
        Path file = dir.resolve("world/serverconfig/createtickcontroller-server.toml");
        Files.createDirectories(file.getParent());
        return Files.writeString(file, toml);
    }

    @Test
    void hostBuildsTheModLoadsItsConfigsAndRegistersItsHandlers() throws Exception {
        // A non-default value in the backoff section, so reading it back as 12 proves the file was
        // loaded rather than defaults used.
        Path server = serverConfig("[backoff]\nfunnelMaxTicks = 12\n");
        GameHost host = GameHost.start(dir, List.of("player Dev 0 64 0",
                "be com.simibubi.create.content.kinetics.fan.EncasedFanBlockEntity 4 64 0 speed=32"));
        try {
            assertEquals(12, TickControllerConfig.funnelBackoffMaxTicks, "value read from the file");
            assertTrue(Files.readString(server).contains("msptThreshold"), "defaults written back with the file");
            assertTrue(Files.exists(dir.resolve("config/createtickcontroller-client.toml")));
            assertTrue(host.container.getCustomExtension(IConfigScreenFactory.class).isPresent(), "client setup ran");

            host.tick(3);
            // Three host ticks must bring the manager's counter to exactly 3 on this fresh game.
            assertEquals(3, TickControllerManager.getTickCounter(), "server tick handler");
            assertTrue(host.run("/tickcontrol status").contains("Tracked Entities: 1 across 1 types"));
            assertTrue(host.run("/tickcontrol list").contains("  EncasedFanBlockEntity: 1"));
            assertTrue(host.run("/tickcontrol list EncasedFanBlockEntity").contains("  [4, 64, 0]"));
        } finally {
            // Stopped in finally so a failed assertion still shuts the game down.
            host.stop();
        }
    }

    @Test
    void nonOpPlayerIsRefusedTickcontrolAndAllowedLagmapUnlessTheConfigForbidsIt() throws Exception {
        GameHost host = GameHost.start(dir, List.of("player Dev 0 64 0"));
        // The player line has no op flag, so this command runs with player permissions.
        List<String> admin = host.runAs(host.player, "/tickcontrol status");
        List<String> lagmap = host.runAs(host.player, "/lagmap");
        host.stop();
        // The command is refused as unknown, not as forbidden, so it is hidden from non-ops.
        assertTrue(admin.get(0).startsWith("Unknown or incomplete command"), admin.toString());
        // A reply proves /lagmap ran for a non-op; its text says the web viewer is not active on
        // this server.
        assertEquals(List.of("Le visualisateur web n'est pas actif sur ce serveur."), lagmap);

        // The second start reuses the same directory, so it reads this file, which turns /lagmap
        // off.
        serverConfig("[permissions]\nallowLagmap = false\n");
        host = GameHost.start(dir, List.of("player Dev 0 64 0 op"));
        lagmap = host.runAs(host.player, "/lagmap");
        List<String> opStatus = host.runAs(host.player, "/tc status");
        host.stop();
        assertTrue(lagmap.get(0).startsWith("Unknown or incomplete command"), lagmap.toString());
        // An op is not refused the /tc command.
        assertFalse(opStatus.get(0).startsWith("Unknown"), "an op may use /tc");
    }
}
