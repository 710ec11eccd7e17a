/*
 * With Sable loaded, places one live ship and one held ship. It checks the /tickcontrol ships
 * text, the ship lists in /api/world, and that removeShip posts remove both kinds and still return
 * 200 for an unknown id.
 */
package com.example.createtickcontroller.dashboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/** With Sable: /tickcontrol ships lists live then held sub-levels; the dashboard removes either kind. */
class SableShipsTest extends DashboardCase {

    @Test
    void shipsAreListedShownOnTheMapAndRemovedFromTheDashboard() throws Exception {
        start("mods sable", "player Dev 0 64 0", "ship Airship 40 70 40 56 80 60", "ship Barge -60 62 20 -40 66 30 held");
        // The expected ids are computed from each ship's name with a name-based UUID.
        UUID airship = UUID.nameUUIDFromBytes("Airship".getBytes()), barge = UUID.nameUUIDFromBytes("Barge".getBytes());
        List<String> out = host.run("/tickcontrol ships");
        // The listed centres are the midpoints of each box. Airship gives x (40+56)/2 = 48 and z
        // (40+60)/2 = 50; Barge gives (-60-40)/2 = -50 and (20+30)/2 = 25.
        assertEquals(List.of("=== Sable sub-levels ===", "Detection: OK",
                "  \u26f5 Airship [48, 50] overworld  plot chunks [2, 2] -> [3, 3]"), out.subList(0, 3));
        // The line at index 3 lies between the two groups and is skipped.
        assertEquals(List.of("Unloaded (held) sub-levels:", "  \u2693 " + barge + " [-50, 25] overworld"), out.subList(4, 6));

        host.run("/tickcontrol web start");
        host.run("/tickcontrol profile on");
        // The ship lists in /api/world are filled once the profiler is on and one tick has passed.
        host.tick();
        JsonObject world = json("/api/world?dim=" + OVERWORLD);
        JsonObject ship = world.getAsJsonArray("ships").get(0).getAsJsonObject();
        assertEquals(List.of("Airship", airship.toString(), "[2,2,3,3]"),
                List.of(ship.get("name").getAsString(), ship.get("fullId").getAsString(), ship.get("plot").toString()));
        assertEquals(barge.toString(), world.getAsJsonArray("heldShips").get(0).getAsJsonObject().get("fullId").getAsString());

        assertEquals(200, post("{\"action\":\"removeShip\",\"name\":\"" + airship + "\"}"));
        assertEquals(200, post("{\"action\":\"removeShip\",\"name\":\"" + barge + "\"}"));
        // An id that matches no ship is still answered with 200.
        assertEquals(200, post("{\"action\":\"removeShip\",\"name\":\"" + UUID.randomUUID() + "\"}"));
        // The removals are applied on the next server tick, so the ship state is read only after
        // it.
        host.tick();
        ServerSubLevelContainer ships = ServerSubLevelContainer.of(host.level);
        assertTrue(ships.getAllSubLevels().isEmpty(), "live ship removed; held ship reloaded, then removed");
        // The held ship is gone from the holding map as well, not only from the loaded sub-levels.
        assertNull(ships.getHoldingChunkMap().getHoldingSubLevel(barge));
        assertEquals("No sub-level currently loaded (assemble/load a ship and retry).", host.run("/tickcontrol ships").get(2));
    }
}
