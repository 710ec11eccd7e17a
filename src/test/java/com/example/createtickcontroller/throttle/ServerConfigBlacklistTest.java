/*
 * Checks that /tickcontrol blacklist changes are written to the world's server config TOML, and
 * that values edited in that file between two starts take effect: the blacklist, the funnel
 * backoff flag and the emergency threshold. file() opens and loads the file from disk on each
 * call, so each read sees what the server last saved; fileBlacklist copies the list into a set and
 * closes the config, so the order of entries in the file does not matter. The second test covers
 * the messages for refused commands and shows that clear brings both the live list and the file
 * back to the defaults.
 */
package com.example.createtickcontroller.throttle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.example.createtickcontroller.TickControllerManager;
import com.example.createtickcontroller.config.TickControllerConfig;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import gamehost.GameHost;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The blacklist commands and the server config file agree both ways, and the file's values take effect. */
class ServerConfigBlacklistTest {
    /**
     * Shared by both tests: an op player to run the commands, plus a millstone and a saw whose
     * type names the commands use; the saw at 2 64 0 is the block entity whose ticks the first
     * test counts.
     */
    private static final List<String> WORLD = List.of("player Dev 0 64 0 op",
            "be com.simibubi.create.content.kinetics.millstone.MillstoneBlockEntity 1 64 0",
            "be com.simibubi.create.content.kinetics.saw.SawBlockEntity 2 64 0");
    @TempDir Path dir;

    private CommentedFileConfig file() {
        CommentedFileConfig config = CommentedFileConfig.of(dir.resolve("world/serverconfig/createtickcontroller-server.toml"));
        config.load();
        return config;
    }

    private Set<String> fileBlacklist() {
        try (CommentedFileConfig config = file()) {
            return new HashSet<>(config.<List<String>>get("blacklist.types"));
        }
    }

    @Test
    void blacklistIsSavedToTheFileAndTheFileIsUsedAtTheNextStart() throws Exception {
        GameHost host = GameHost.start(dir, WORLD);
        // One tick after start; by then the file is expected to exist and hold exactly the default
        // list.
        host.tick();
        assertEquals(TickControllerManager.getDefaultBlacklistedTypes(), fileBlacklist(), "file created with the defaults");
        host.run("/tickcontrol blacklist add MillstoneBlockEntity");
        host.run("/tickcontrol blacklist remove PackagerBlockEntity");
        assertTrue(fileBlacklist().contains("MillstoneBlockEntity"));
        assertFalse(fileBlacklist().contains("PackagerBlockEntity"));
        host.stop();

        try (CommentedFileConfig config = file()) { // edited by hand between runs
            List<String> types = new ArrayList<>(config.get("blacklist.types"));
            types.add("SawBlockEntity");
            config.set("blacklist.types", types);
            // The emergency status line is expected to report Recovery: 45ms for this threshold of
            // 30.
            config.set("emergency.msptThreshold", 30.0);
            config.set("backoff.funnels", false);
            config.save();
        }
        host = GameHost.start(dir, WORLD);
        try {
            // PackagerBlockEntity stays expected even though the first run removed it from the
            // file, because the file list is added on top of the defaults rather than replacing
            // them.
            Set<String> expected = new HashSet<>(TickControllerManager.getDefaultBlacklistedTypes());
            expected.addAll(List.of("MillstoneBlockEntity", "SawBlockEntity"));
            assertEquals(expected, TickControllerManager.getBlacklistedTypes(), "file list on top of the defaults");
            assertFalse(TickControllerConfig.funnelBackoff);
            assertTrue(host.run("/tickcontrol emergency").contains("Threshold: 30ms | Recovery: 45ms"));

            // Emergency off and global divisor 4, so a type that is not blacklisted would run only
            // 2 of these 8 ticks; the saw running all 8 shows the entry added to the file is in
            // force.
            TickControllerConfig.emergencyEnabled = false;
            host.run("/tickcontrol global tick 4");
            SmartBlockEntity saw = host.serverBe(2, 64, 0);
            int before = saw.ticksRun;
            host.tick(8);
            assertEquals(8, saw.ticksRun - before, "blacklisted from the file: runs every tick");
        } finally {
            host.stop();
        }
    }

    @Test
    void blacklistCommandsRefuseWhatTheyCannotDoAndClearGoesBackToTheDefaults() throws Exception {
        GameHost host = GameHost.start(dir, WORLD);
        try {
            host.tick();
            // A partial name is refused with a suggestion instead of being added.
            assertEquals(List.of("Unknown type: Mill. Did you mean 'MillstoneBlockEntity'?"),
                    host.run("/tickcontrol blacklist add Mill"));
            assertEquals(List.of("SawBlockEntity is not in the blacklist."), host.run("/tickcontrol blacklist remove SawBlockEntity"));
            host.run("/tickcontrol blacklist add SawBlockEntity");
            assertEquals(List.of("SawBlockEntity is already blacklisted."), host.run("/tickcontrol blacklist add SawBlockEntity"));
            host.run("/tickcontrol blacklist remove TrackBlockEntity");
            // The 12 in this text depends on the list at this point, the defaults with
            // SawBlockEntity added and TrackBlockEntity removed, so changing the default list
            // changes the expected message.
            assertEquals(List.of("Blacklist cleared (12 types removed)"), host.run("/tickcontrol blacklist clear"));
            // After clear, TrackBlockEntity is back and SawBlockEntity gone, both in memory and in
            // the saved file.
            assertEquals(TickControllerManager.getDefaultBlacklistedTypes(), TickControllerManager.getBlacklistedTypes());
            assertEquals(TickControllerManager.getDefaultBlacklistedTypes(), fileBlacklist());
        } finally {
            host.stop();
        }
    }
}
