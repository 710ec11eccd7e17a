/*
 * Base for the dashboard tests. Each test starts a GameHost in a fresh JUnit temp directory from
 * world lines and points the dashboard config at a free loopback port. Helpers send raw HTTP,
 * parse JSON replies, post set actions, run commands while capturing chat, and pull click URLs out
 * of chat components. After each test the host stops and TickControllerManager's state is reset.
 */
package com.example.createtickcontroller.dashboard;

import com.example.createtickcontroller.TickControllerManager;
import com.example.createtickcontroller.config.TickControllerConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import gamehost.GameHost;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/** A fresh game per test, its dashboard on a free loopback port, and plain HTTP calls to it. */
abstract class DashboardCase {
    /**
     * These are world-line prefixes that place a block entity by class name; callers append the
     * position and properties.
     */
    static final String GEARBOX = "be com.simibubi.create.content.kinetics.gearbox.GearboxBlockEntity ";
    static final String FAN = "be com.simibubi.create.content.kinetics.fan.EncasedFanBlockEntity ";
    static final String OVERWORLD = "minecraft:overworld";
    /**
     * JUnit gives each test a new directory, so saved config and world files never carry over
     * between tests.
     */
    @TempDir Path dir;
    GameHost host;
    final HttpClient http = HttpClient.newHttpClient();

    void start(String... world) throws Exception {
        host = GameHost.start(dir, List.of(world));
        // Binding port 0 lets the OS pick a free loopback port. Closing the socket at the end of
        // the try frees that port for the dashboard to bind later.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            TickControllerConfig.webPort = free.getLocalPort();
        }
    }

    @AfterEach
    void stop() {
        // host is null when a test has already stopped it itself.
        if (host != null) host.stop();
        // Manager state is static, so divisors, blacklists and overlays would otherwise leak into
        // the next test.
        TickControllerManager.resetAll();
    }

    HttpResponse<byte[]> send(String method, String path, String body, String... headers) throws Exception {
        // A null body sends no body. Headers are alternating name and value strings.
        HttpRequest.Builder req = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + TickControllerConfig.webPort + path))
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        // headers() needs name-value pairs, so the call is skipped when none were given.
        if (headers.length > 0) req.headers(headers);
        return http.send(req.build(), HttpResponse.BodyHandlers.ofByteArray());
    }

    JsonObject json(String path) throws Exception {
        HttpResponse<byte[]> r = send("GET", path, null);
        // A non-200 reply fails with the path and status, which shows which endpoint broke.
        if (r.statusCode() != 200) throw new AssertionError(path + " -> " + r.statusCode());
        return JsonParser.parseString(new String(r.body(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    int post(String json) throws Exception {
        // Only the status is returned; set replies are checked by their code alone.
        return send("POST", "/api/set", json).statusCode();
    }

    /** Runs a command as the player and returns the chat components it got (links keep their click URL). */
    List<Component> chat(String command) {
        List<Component> got = new ArrayList<>();
        // The source sends every message to got::add and acts as the player, named Dev, with the
        // player's permission level.
        host.server.getCommands().performPrefixedCommand(new CommandSourceStack(got::add, "Dev",
                host.player.getPermissionLevel(), host.server, host.level, host.player), command);
        return got;
    }

    /** The URL a chat message opens when clicked (null if none). */
    static String link(Component c) {
        ClickEvent click = c.getStyle().getClickEvent();
        // The search is depth-first: the component's own click event wins, then siblings are tried
        // in order.
        if (click != null) return click.getValue();
        for (Component s : c.getSiblings()) if (link(s) != null) return link(s);
        return null;
    }
}
