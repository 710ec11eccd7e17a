/*
 * Starts the dashboard with one gearbox and exercises it over real HTTP. It checks the page and
 * each JSON endpoint it calls, and the set actions, which are queued and only take effect on the
 * next server tick. It also checks the refusals for bad requests, gzip of replies over 1 KiB, and
 * that the port closes when the dashboard or the whole server stops.
 */
package com.example.createtickcontroller.dashboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.createtickcontroller.DynamicTickController;
import com.example.createtickcontroller.TickControllerManager;
import com.example.createtickcontroller.config.TickControllerConfig;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.net.ConnectException;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.zip.GZIPInputStream;

import org.junit.jupiter.api.Test;

/** /tickcontrol web, the page and the JSON endpoints over real HTTP, and the set actions. */
class WebServerTest extends DashboardCase {
    static final String GB = "GearboxBlockEntity";

    @Test
    void servesThePageAndItsEndpointsAndAppliesSetActionsOnTheServerThread() throws Exception {
        start("player Dev 0 64 0", GEARBOX + "2 64 0 speed=32");
        assertTrue(host.run("/tickcontrol web").get(0).startsWith("Web dashboard: STOPPED"));
        assertTrue(host.run("/tickcontrol web start").get(0).startsWith("Web dashboard started"));
        assertTrue(host.run("/tickcontrol web").get(0).startsWith("Web dashboard: RUNNING"));

        String page = new String(send("GET", "/", null).body(), StandardCharsets.UTF_8);
        assertTrue(page.startsWith("<!DOCTYPE html>"), page);
        // The page must reference every endpoint by its quoted path, so removing or renaming one
        // is caught here.
        for (String api : new String[] {"status", "types", "heatmap", "world", "chunk", "area", "typedetail", "set"}) {
            assertTrue(page.contains("'/api/" + api + "'"), "the page calls /api/" + api);
        }
        assertEquals("admin", json("/api/status").get("access").getAsString(), "loopback is admin");
        host.tick(200); // the poll above switched the profiler on; two 100-tick windows pass
        JsonObject type = json("/api/types").getAsJsonArray("types").get(0).getAsJsonObject();
        assertEquals(GB, type.get("type").getAsString());
        // The single gearbox runs at divisor 1, so it ticks once per server tick.
        assertEquals(1.0, type.get("ticksPerServerTick").getAsDouble());
        assertEquals(0, json("/api/heatmap").getAsJsonArray("chunks").get(0).getAsJsonObject().get("cx").getAsInt());
        JsonObject world = json("/api/world?dim=" + OVERWORLD);
        // The ticking layer is the 9 x 9 = 81 chunks around the player.
        assertEquals(81, world.getAsJsonArray("ticking").size());
        // Sending back the layerVersion just received gets a reply flagged unchanged, so a client
        // can keep the layers it already has.
        assertTrue(json("/api/world?dim=" + OVERWORLD + "&v=" + world.get("layerVersion")).get("layersUnchanged").getAsBoolean());
        assertEquals(64, json("/api/chunk?dim=" + OVERWORLD + "&cx=0&cz=0").getAsJsonArray("blocks").get(0).getAsJsonObject().get("y").getAsInt());
        assertEquals(1, json("/api/typedetail?name=" + GB).get("total").getAsInt());
        // The area from chunk -1,-1 to 1,1 contains chunk 0,0 and so its one gearbox.
        assertEquals(1, json("/api/area?dim=" + OVERWORLD + "&cx0=-1&cz0=-1&cx1=1&cz1=1").get("totalBlocks").getAsInt());

        // Each string is spliced after "action":" to make a body. For example, the first gives
        // {"action":"globalTick","value":3}.
        for (String set : new String[] {"globalTick\",\"value\":3", "globalSync\",\"value\":2", "emergencyPause\"",
                "typeDivisor\",\"name\":\"" + GB + "\",\"value\":4", "blacklistAdd\",\"name\":\"FooBlockEntity\""}) {
            assertEquals(200, post("{\"action\":\"" + set + "}"));
        }
        // Every post has already answered 200, yet nothing is applied before the tick.
        assertNull(TickControllerManager.getTypeTickDivisor(GB), "queued for the server thread");
        host.tick();
        assertEquals(3, TickControllerManager.getGlobalTickDivisor());
        assertEquals(2, TickControllerManager.getGlobalSyncDivisor());
        assertEquals(4, TickControllerManager.getTypeTickDivisor(GB));
        assertTrue(TickControllerManager.isBlacklisted("FooBlockEntity"));
        // The manual-set actions above leave the dynamic controller in manual override.
        assertTrue(DynamicTickController.isManualOverride());
        assertTrue(host.run("/tickcontrol status").contains("  " + GB + ": 4 (1/4 ticks)"));

        // Setting the overlay to 5 first gives emergencyReset something to undo; afterwards it
        // reads 1.
        TickControllerManager.setEmergencyOverlay(5);
        for (String set : new String[] {"typeReset\",\"name\":\"" + GB + "\"", "blacklistRemove\",\"name\":\"FooBlockEntity\"",
                "emergencyReset\"", "emergencyResume\""}) {
            assertEquals(200, post("{\"action\":\"" + set + "}"));
        }
        host.tick();
        assertNull(TickControllerManager.getTypeTickDivisor(GB));
        assertFalse(TickControllerManager.isBlacklisted("FooBlockEntity"));
        assertEquals(1, TickControllerManager.getEmergencyOverlay());
        assertFalse(DynamicTickController.isManualOverride());
        host.stop();
        // Clearing host makes the AfterEach skip a second stop.
        host = null;
        assertThrows(ConnectException.class, () -> send("GET", "/", null), "closed when the server stops");
    }

    @Test
    void refusesBadRequestsGzipsLargeBodiesAndStops() throws Exception {
        start("player Dev 0 64 0");
        host.run("/tickcontrol web start");
        // Malformed JSON and a body with no action are both rejected with 400.
        assertEquals(400, post("{not json"));
        assertEquals(400, post("{\"value\":2}"), "no action");
        // /api/set accepts only POST, and /api/status and / refuse other methods with 405.
        assertEquals(405, send("GET", "/api/set", null).statusCode());
        String set = "{\"action\":\"globalTick\",\"value\":3}";
        // A cross-site Origin and a forwarded client address are both refused, while an Origin
        // matching the dashboard's own address is allowed.
        assertEquals(403, send("POST", "/api/set", set, "Origin", "http://evil.example").statusCode(), "a page of another site");
        assertEquals(403, send("POST", "/api/set", set, "X-Forwarded-For", "192.0.2.7").statusCode(), "through a proxy");
        assertEquals(200, send("POST", "/api/set", set, "Origin", "http://127.0.0.1:" + TickControllerConfig.webPort).statusCode());
        assertEquals(405, send("POST", "/api/status", "{}").statusCode());
        assertEquals(405, send("DELETE", "/", null).statusCode());
        assertEquals(404, send("GET", "/favicon.ico", null).statusCode());

        HttpResponse<byte[]> plain = send("GET", "/", null);
        HttpResponse<byte[]> zipped = send("GET", "/", null, "Accept-Encoding", "gzip");
        assertEquals(Optional.empty(), plain.headers().firstValue("Content-Encoding"));
        assertEquals(Optional.of("gzip"), zipped.headers().firstValue("Content-Encoding"));
        // The page is over 1 KiB and its gzipped form is smaller, and once decompressed it must
        // equal the plain body byte for byte.
        assertTrue(plain.body().length > 1024 && zipped.body().length < plain.body().length);
        assertEquals(new String(plain.body(), StandardCharsets.UTF_8),
                new String(new GZIPInputStream(new ByteArrayInputStream(zipped.body())).readAllBytes(), StandardCharsets.UTF_8));
        // An unknown dim gives a short reply, which stays uncompressed even when gzip is offered.
        HttpResponse<byte[]> small = send("GET", "/api/chunk?dim=x", null, "Accept-Encoding", "gzip");
        assertTrue(small.body().length < 1024);
        assertEquals(Optional.empty(), small.headers().firstValue("Content-Encoding"), "1 KiB or less stays plain");
        // The reply forbids caching, so each poll gets fresh data.
        assertEquals(Optional.of("no-store"), small.headers().firstValue("Cache-Control"));

        assertEquals("Web dashboard stopped", host.run("/tickcontrol web stop").get(0));
        assertTrue(host.run("/tickcontrol web").get(0).startsWith("Web dashboard: STOPPED"));
        // After web stop, the port refuses connections.
        assertThrows(ConnectException.class, () -> send("GET", "/api/status", null));
    }
}
