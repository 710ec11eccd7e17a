/*
 * Drives the /ctcclient command in a GameHost game and checks both its chat output and the client
 * toml it saves. Status lines are picked out by prefix with line(). Quality profiles, on/off,
 * presets, render distance and custom bands are applied in turn, and out-of-range arguments must
 * be refused without effect. A second start on the same directory shows the saved values, plus a
 * hand-edited cullingExclusions entry, being read back.
 */
package com.example.createtickcontroller.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.createtickcontroller.config.TickControllerClientConfig;
import com.simibubi.create.content.kinetics.gearbox.GearboxBlockEntity;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

/** /ctcclient: status, on/off, presets, quality profiles, render and set; each change kept in the client file. */
class CtcClientCommandTest extends ClientCase {

    @Test
    void commandsChangeTheStatusAndTheClientFileWhichIsReadAgainAtTheNextStart() throws Exception {
        start(PLAYER);
        List<String> out = host.run("/ctcclient");
        assertEquals("Profil: personnalise   (/ctcclient quality ultra|normal|light|potato)", line(out, "Profil:"));
        assertEquals("Etat: ACTIVE", line(out, "Etat"));
        assertEquals("Rendu des BE Create: vanilla (64 blocs)", line(out, "Rendu"));

        // Each profile must be named in the Profil line; light comes last, so the file checks
        // below see its values.
        for (String q : List.of("vanilla", "ultra", "normal", "potato", "light")) {
            assertTrue(line(host.run("/ctcclient quality " + q), "Profil:").startsWith("Profil: " + q + " "), q);
        }
        assertTrue(clientFile().contains("fullRateDistance = 24"), "light profile saved");
        assertTrue(clientFile().contains("otherBeRenderDistance = 48"));

        // Turning it off is written to the file immediately as distanceTickReduction = false.
        assertEquals("Etat: DESACTIVE", line(host.run("/ctcclient off"), "Etat"));
        assertTrue(clientFile().contains("distanceTickReduction = false"));
        assertEquals("Etat: ACTIVE", line(host.run("/ctcclient on"), "Etat"));

        out = host.run("/ctcclient extreme");
        assertEquals("Preset 'extreme' applique.", out.get(0));
        assertEquals("< 4 blocs: pleine vitesse | 4-16 blocs: 1 tick sur 4 | au-dela: 1 tick sur 16", line(out, "<"));
        assertEquals("< 32 blocs: pleine vitesse | 32-64 blocs: 1 tick sur 2 | au-dela: 1 tick sur 4",
                line(host.run("/ctcclient default"), "<"));

        assertEquals("Rendu des BE Create: 24 blocs", line(host.run("/ctcclient render 24"), "Rendu"));
        // set 16 40 6 3 is shown as full rate below 16, 1 tick in 3 up to 40, and 1 in 6 beyond.
        assertEquals("< 16 blocs: pleine vitesse | 16-40 blocs: 1 tick sur 3 | au-dela: 1 tick sur 6",
                line(host.run("/ctcclient set 16 40 6 3"), "<"));
        // The reduced distance 16 is below the full 20, so it is raised to 20; the mid divisor,
        // not given, shows as 3.
        assertEquals("< 20 blocs: pleine vitesse | 20-20 blocs: 1 tick sur 3 | au-dela: 1 tick sur 5",
                line(host.run("/ctcclient set 20 16 5"), "<"), "reduced distance raised to the full one");
        for (String bad : List.of("render 7", "render 65", "set 3 40 6", "set 16 15 6", "set 16 40 65", "set 16 40 6 17")) {
            // Brigadier's integer bounds reject each value before the command runs, so the reply
            // is its range error.
            assertTrue(host.run("/ctcclient " + bad).get(0).startsWith("Integer must not be"), bad);
        }
        // fullRateDistance still holds 20 from the last accepted set.
        assertEquals(20, TickControllerClientConfig.fullRateDistance, "errors change nothing");
        host.stop();

        // The file is edited while the game is stopped, so the next start must read the new
        // exclusion.
        Files.writeString(clientToml(), clientFile().replace("cullingExclusions = []",
                "cullingExclusions = [\"GearboxBlockEntity\"]"));
        // The static fields are zeroed, so the values seen after the restart can only come from
        // the file.
        TickControllerClientConfig.fullRateDistance = TickControllerClientConfig.beRenderDistance = 0; // forget them
        start(PLAYER);
        assertEquals("< 20 blocs: pleine vitesse | 20-20 blocs: 1 tick sur 3 | au-dela: 1 tick sur 5",
                line(host.run("/ctcclient"), "<"));
        assertEquals(24, TickControllerClientConfig.beRenderDistance);
        assertTrue(CullingExclusions.isExcluded(GearboxBlockEntity.class), "cullingExclusions read from the file");
    }
}
