package com.example.createtickcontroller.client;

import com.example.createtickcontroller.TickControllerManager;
import com.example.createtickcontroller.config.TickControllerConfig;

import gamehost.GameHost;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.level.block.entity.BlockEntity;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/** A fresh game (GameHost) per test, its player at 0 64 0 (camera at its eyes, looking toward +z). */
abstract class ClientCase {
    static final String PLAYER = "player Dev 0 64 0 op";
    static final String BE = "be com.simibubi.create.content.";
    @TempDir Path dir;
    GameHost host;

    void start(String... world) throws Exception {
        host = GameHost.start(dir, List.of(world));
        // Assigned after start, because start loads the config into these static fields.
        TickControllerConfig.emergencyEnabled = false; // slow first ticks must not raise the divisors
    }

    @AfterEach
    void stop() {
        if (host != null) host.stop();
        host = null;
        // Manager state is static and outlives the host, so it is reset for the next test.
        TickControllerManager.resetAll();
    }

    Path clientToml() {
        return dir.resolve("config/createtickcontroller-client.toml");
    }

    String clientFile() throws Exception {
        return Files.readString(clientToml());
    }

    /** The client copy at x y z. */
    <T extends BlockEntity> T at(int x, int y, int z) {
        // The client world's copy, not the server's.
        return host.clientBe(x, y, z);
    }

    /** The first message line that starts with the prefix. */
    static String line(List<String> out, String prefix) {
        // When no line matches, the whole output appears in the failing assertion's message.
        return out.stream().filter(l -> l.startsWith(prefix)).findFirst().orElse("(none) " + out);
    }
}
