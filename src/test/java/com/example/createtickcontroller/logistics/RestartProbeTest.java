package com.example.createtickcontroller.logistics;

import gamehost.GameHost;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RestartProbeTest {
    @TempDir Path dir;
    @Test void restart() throws Exception {
        for (int i = 0; i < 3; i++) {
            GameHost h = GameHost.start(dir.resolve("r" + i), List.of("mods sophisticatedstorage", "player Dev 0 64 0 op",
                "be com.simibubi.create.content.logistics.funnel.FunnelBlockEntity 0 1 0"));
            h.tick(5);
            System.out.println("PROBE ext=" + com.example.createtickcontroller.TickControllerManager.getExternalThrottledTypes());
            h.stop();
        }
    }
}
