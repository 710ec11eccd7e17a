/*
 * Checks dashboard access keys in two ways. The chat commands /tickcontrol panel and /lagmap must
 * reply with links carrying fresh keys. AdminWebServer's private resolveAccess and handleSet are
 * called by reflection with a hand-built exchange whose remote address is not loopback, so the
 * loopback-is-admin rule does not mask what a key grants. The tests cover admin and viewer grants,
 * the static token, refusals, expiry, keys dropped on restart, and how the link base URL is chosen
 * from the public URL, bind address and server IP.
 */
package com.example.createtickcontroller.dashboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.createtickcontroller.TickControllerManager;
import com.example.createtickcontroller.config.TickControllerConfig;
import com.example.createtickcontroller.web.AdminWebServer;
import com.example.createtickcontroller.web.WebSessions;
import com.example.createtickcontroller.web.WebSessions.Access;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpPrincipal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** /tickcontrol panel and /lagmap links with fresh keys; what a key grants to a request from another machine. */
class AccessKeysTest extends DashboardCase {

    /** A request from another machine (a documentation address; nothing is sent anywhere). */
    static final class RemoteExchange extends HttpExchange {
        /**
         * The request headers start empty, and response headers are collected in out.
         */
        final Headers in = new Headers(), out = new Headers();
        final InputStream body;
        final ByteArrayOutputStream response = new ByteArrayOutputStream();
        int code;
        /**
         * The body is fixed at construction and read once through getRequestBody.
         */
        RemoteExchange(String body) { this.body = new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)); }
        public Headers getRequestHeaders() { return in; }
        public Headers getResponseHeaders() { return out; }
        public URI getRequestURI() { return URI.create("/api/set"); }
        public String getRequestMethod() { return "POST"; }
        public HttpContext getHttpContext() { return null; }
        public void close() {}
        public InputStream getRequestBody() { return body; }
        public OutputStream getResponseBody() { return response; }
        /**
         * Only the status code is kept. The length is ignored, and the body text lands in
         * response.
         */
        public void sendResponseHeaders(int code, long length) { this.code = code; }
        public InetSocketAddress getRemoteAddress() {
            try {
                // Built from raw bytes so no name lookup happens; getByAddress throws only for an
                // array of the wrong length.
                return new InetSocketAddress(InetAddress.getByAddress(new byte[] {(byte) 192, 0, 2, 7}), 50000);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        public int getResponseCode() { return code; }
        public InetSocketAddress getLocalAddress() { return null; }
        public String getProtocol() { return "HTTP/1.1"; }
        public Object getAttribute(String name) { return null; }
        public void setAttribute(String name, Object value) {}
        public void setStreams(InputStream i, OutputStream o) {}
        public HttpPrincipal getPrincipal() { return null; }
    }

    /**
     * Finds a static method by its exact parameter types and invokes it with a null target. An
     * exception thrown inside arrives wrapped in InvocationTargetException.
     */
    static Object call(String method, Class<?>[] types, Object... args) throws Exception {
        Method m = AdminWebServer.class.getDeclaredMethod(method, types);
        m.setAccessible(true);
        return m.invoke(null, args);
    }

    static Access access(String key) throws Exception {
        // The exchange's body is empty here; the key to check is passed as the second argument.
        return (Access) call("resolveAccess", new Class<?>[] {HttpExchange.class, String.class}, new RemoteExchange(""), key);
    }

    static RemoteExchange set(String key) throws Exception {
        // The JSON body carries the key and a globalTick action with value 2. The handler's status
        // and reply end up in the returned exchange.
        RemoteExchange ex = new RemoteExchange("{\"key\":\"" + key + "\",\"action\":\"globalTick\",\"value\":2}");
        call("handleSet", new Class<?>[] {HttpExchange.class}, ex);
        return ex;
    }

    /**
     * Takes the click URL of the first chat component, checks that it starts with base plus
     * "/?key=", and skips those 6 extra characters to return just the key.
     */
    String keyOf(String command, String base) {
        String url = link(chat(command).get(0));
        assertTrue(url.startsWith(base + "/?key="), url);
        return url.substring(base.length() + 6);
    }

    @Test
    void panelAndLagmapPostLinksWhoseKeysGrantAdminOrViewerAccess() throws Exception {
        start("player Dev 0 64 0 op");
        // Before the dashboard starts, neither command produces a link.
        assertEquals("Web dashboard is not running - use /tickcontrol web start or enable it in the config.",
                chat("/tickcontrol panel").get(0).getString());
        assertEquals("Le visualisateur web n'est pas actif sur ce serveur.", chat("/lagmap").get(0).getString());

        host.run("/tickcontrol web start");
        assertTrue(chat("/tickcontrol panel").get(0).getString().startsWith("Accès admin généré (60 min) : [Ouvrir le panel admin]"));
        String base = "http://127.0.0.1:" + TickControllerConfig.webPort;
        String admin = keyOf("/tickcontrol panel", base), viewer = keyOf("/lagmap", base);
        // Each command creates its own key, so the admin and viewer keys must differ.
        assertNotEquals(admin, viewer);
        assertEquals(Access.ADMIN, access(admin));
        assertEquals(Access.VIEWER, access(viewer));
        // An empty or unknown key resolves to null, meaning no access at all.
        assertNull(access(""));
        assertNull(access("not-a-key"));
        // The assignment returns "s3cret", so the static token itself is checked and must grant
        // admin.
        assertEquals(Access.ADMIN, access(TickControllerConfig.webToken = "s3cret"), "static token");

        RemoteExchange refused = set(viewer);
        // A viewer key cannot run a set action: the reply is 403 with a short text.
        assertEquals(403, refused.code);
        assertEquals("admin access required", refused.response.toString(StandardCharsets.UTF_8));
        assertEquals(200, set(admin).code);
        // The accepted set is only queued, and the next server tick applies the divisor of 2.
        host.tick();
        assertEquals(2, TickControllerManager.getGlobalTickDivisor());
        // The same viewer key sent over real loopback HTTP reports admin, because loopback
        // requests are admin regardless of the key.
        assertEquals("admin", json("/api/status?key=" + viewer).get("access").getAsString(), "loopback is admin");

        // Trailing slashes on the public URL are trimmed from the link base.
        TickControllerConfig.webPublicUrl = "https://lag.example.org//";
        keyOf("/lagmap", "https://lag.example.org");
        TickControllerConfig.webPublicUrl = "";
        // With a wildcard bind, the link uses the server's local IP, or localhost when that IP is
        // blank.
        TickControllerConfig.webBindAddress = "0.0.0.0";
        host.server.setLocalIp("192.0.2.9");
        keyOf("/lagmap", "http://192.0.2.9:" + TickControllerConfig.webPort);
        host.server.setLocalIp("");
        keyOf("/lagmap", "http://localhost:" + TickControllerConfig.webPort);
    }

    @Test
    void keysExpireAndEndWithTheDashboard() throws Exception {
        start("player Dev 0 64 0 op");
        host.run("/tickcontrol web start");
        // Creates an admin key with a lifetime of 1 directly, then sleeps so that it has run out.
        String brief = WebSessions.create(Access.ADMIN, 1, "Dev");
        Thread.sleep(10);
        assertNull(access(brief), "expired");
        // handleSet refuses the expired key just as resolveAccess does.
        assertEquals(403, set(brief).code);

        String admin = keyOf("/tickcontrol panel", "http://127.0.0.1:" + TickControllerConfig.webPort);
        // A stop followed by a start clears all keys, so a key made before the restart no longer
        // resolves.
        host.run("/tickcontrol web stop");
        host.run("/tickcontrol web start");
        assertNull(access(admin), "keys are dropped when the dashboard stops");
    }
}
