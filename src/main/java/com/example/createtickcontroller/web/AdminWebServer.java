/*
 * Runs an embedded dashboard on the JDK HTTP server with a two-thread daemon pool. start() binds
 * to the configured address and port, then registers an index page, seven read-only JSON routes
 * and one POST route. Every JSON route passes through handleApi, which checks the method and
 * access, then serializes a map built from profiler and world snapshots with Gson, gzipping large
 * bodies. handleSet needs admin access and queues each change onto the server thread, answering
 * "ok" before the change runs. stop() releases the server, the pool and the server reference, and
 * clears the web sessions.
 */
package com.example.createtickcontroller.web;

import com.example.createtickcontroller.CreateTickController;
import com.example.createtickcontroller.DynamicTickController;
import com.example.createtickcontroller.TickControllerManager;
import com.example.createtickcontroller.compat.SableCompat;
import com.example.createtickcontroller.config.TickControllerConfig;
import com.example.createtickcontroller.profiler.TickProfiler;
import com.example.createtickcontroller.profiler.WorldSnapshot;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import net.minecraft.server.MinecraftServer;

/**
 * Tiny embedded web dashboard: a JDK {@link HttpServer} serving an HTML page plus a few
 * JSON endpoints. Requests are handled on HTTP worker threads; the dashboard reads the
 * profiler snapshots ({@link TickProfiler#typeSnapshot}, {@link TickProfiler#chunkSnapshot},
 * {@link TickProfiler#posSnapshot}) and the manager's getters. Mutations (the "set" endpoint)
 * are marshalled onto the server thread via {@link MinecraftServer#execute}.
 */
public class AdminWebServer {
    /**
     * One shared instance for all worker threads; Gson instances are thread-safe once built.
     */
    private static final Gson GSON = new Gson();

    /**
     * Non-null exactly while the dashboard is running. isRunning() reports this field, and start()
     * and stop() change it under the class lock.
     */
    private static HttpServer httpServer;
    private static ExecutorService executor;
    /**
     * Read by handleSet on worker threads. After stop() sets it to null, POST requests get a 503.
     */
    private static MinecraftServer minecraftServer;
    /**
     * Filled lazily by loadIndexHtml and kept until the JVM exits, so the page is read from the
     * jar at most once.
     */
    private static byte[] indexHtml;

    /**
     * If the server is already running, this returns true without rebinding. A changed address or
     * port only takes effect after stop() and a new start().
     */
    public static synchronized boolean start(MinecraftServer server) {
        if (httpServer != null) {
            return true;
        }
        minecraftServer = server;
        try {
            // A backlog of 0 lets the system pick its default queue length.
            httpServer = HttpServer.create(
                new InetSocketAddress(TickControllerConfig.webBindAddress, TickControllerConfig.webPort), 0);
            // Daemon threads keep the pool from holding the JVM open if stop() is never called.
            executor = Executors.newFixedThreadPool(2, r -> {
                Thread t = new Thread(r, "CreateTickController-Web");
                t.setDaemon(true);
                return t;
            });
            httpServer.setExecutor(executor);
            // The JDK server routes each request to the longest matching context prefix. "/"
            // therefore receives every path that no /api context claims, which is why handleIndex
            // returns 404 for anything but "/".
            httpServer.createContext("/", AdminWebServer::handleIndex);
            httpServer.createContext("/api/status", ex -> handleApi(ex, AdminWebServer::apiStatus));
            httpServer.createContext("/api/types", ex -> handleApi(ex, AdminWebServer::apiTypes));
            httpServer.createContext("/api/heatmap", ex -> handleApi(ex, AdminWebServer::apiHeatmap));
            httpServer.createContext("/api/world", ex -> handleApi(ex, AdminWebServer::apiWorld));
            httpServer.createContext("/api/chunk", ex -> handleApi(ex, AdminWebServer::apiChunk));
            httpServer.createContext("/api/typedetail", ex -> handleApi(ex, AdminWebServer::apiTypeDetail));
            httpServer.createContext("/api/area", ex -> handleApi(ex, AdminWebServer::apiArea));
            // Not wrapped in handleApi, because it takes POST and reads its key from the JSON
            // body, not the query string.
            httpServer.createContext("/api/set", AdminWebServer::handleSet);
            httpServer.start();
            CreateTickController.LOGGER.info("Admin web dashboard listening on http://{}:{}",
                TickControllerConfig.webBindAddress, TickControllerConfig.webPort);
            return true;
        } catch (IOException e) {
            // Binding can fail, for example when the port is taken. The fields are reset so that a
            // later start() call can try again.
            CreateTickController.LOGGER.error("Failed to start admin web dashboard: {}", e.getMessage());
            httpServer = null;
            if (executor != null) {
                executor.shutdownNow();
                executor = null;
            }
            return false;
        }
    }

    /**
     * Can be called at any time. If nothing is running, it only clears the server reference and
     * WebSessions.
     */
    public static synchronized void stop() {
        if (httpServer != null) {
            // stop(0): no grace period for in-flight requests.
            httpServer.stop(0);
            httpServer = null;
            CreateTickController.LOGGER.info("Admin web dashboard stopped");
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        minecraftServer = null;
        WebSessions.clear();
    }

    public static boolean isRunning() {
        return httpServer != null;
    }

    /**
     * The externally reachable base URL for chat links. If a public URL is configured, use it
     * (after trimming trailing '/'); otherwise derive it from the bind address, replacing a blank or
     * "0.0.0.0" address with the server's local IP, or "localhost" if that is unknown.
     */
    public static String getPublicBaseUrl(MinecraftServer server) {
        String configured = TickControllerConfig.webPublicUrl;
        if (configured != null && !configured.isBlank()) {
            // Only trailing slashes are removed. A configured value ending in "//" loses both
            // slashes, and nothing else changes.
            return configured.replaceAll("/+$", "");
        }
        String host = TickControllerConfig.webBindAddress;
        if (host == null || host.isBlank() || "0.0.0.0".equals(host)) {
            String localIp = server != null ? server.getLocalIp() : "";
            host = (localIp == null || localIp.isBlank()) ? "localhost" : localIp;
        }
        return "http://" + host + ":" + TickControllerConfig.webPort;
    }

    public static String getUrl() {
        return "http://" + TickControllerConfig.webBindAddress + ":" + TickControllerConfig.webPort;
    }

    /**
     * Resolve access: loopback connections are admin by default (unless forwarded by a proxy or sent by a page
     * of another origin), otherwise session key or static token.
     */
    private static WebSessions.Access resolveAccess(HttpExchange exchange, String key) {
        try {
            Headers headers = exchange.getRequestHeaders();
            String origin = headers.getFirst("Origin");
            if (exchange.getRemoteAddress().getAddress().isLoopbackAddress()
                    && !headers.containsKey("X-Forwarded-For") && !headers.containsKey("Forwarded")
                    && (origin == null || origin.equals("http://" + headers.getFirst("Host")))) {
                return WebSessions.Access.ADMIN;
            }
        } catch (Exception ignored) {
            // treat as non-loopback
        }
        // A null result makes handleApi answer 403 and handleSet answer 403 as well.
        if (key == null || key.isEmpty()) {
            return null;
        }
        String staticToken = TickControllerConfig.webToken;
        // A blank configured token never matches, because of the isEmpty() check, so only session
        // keys remain.
        if (!staticToken.isEmpty() && staticToken.equals(key)) {
            return WebSessions.Access.ADMIN;
        }
        // Session lookup decides between admin, viewer, or null for an unknown key.
        return WebSessions.resolve(key);
    }

    // ---- JSON endpoint plumbing --------------------------------------------------------------

    @FunctionalInterface
    private interface JsonSupplier {
        /**
         * The map holds the decoded query parameters plus the "__access" entry that handleApi
         * adds.
         */
        Object get(Map<String, String> query);
    }

    private static void handleApi(HttpExchange exchange, JsonSupplier supplier) throws IOException {
        try {
            if (!"GET".equals(exchange.getRequestMethod())) {
                sendText(exchange, 405, "method not allowed");
                return;
            }
            Map<String, String> query = parseQuery(exchange);
            // JSON routes take their credential from the "key" query parameter.
            WebSessions.Access access = resolveAccess(exchange, query.get("key"));
            if (access == null) {
                sendText(exchange, 403, "access denied or expired - use /lagmap in game to get a fresh link");
                return;
            }
            // put() overwrites any "__access" parameter the client sent, so the level reported by
            // apiStatus always comes from resolveAccess.
            query.put("__access", access == WebSessions.Access.ADMIN ? "admin" : "viewer");
            // Runs for every authorized JSON request, before the endpoint reads the snapshots.
            TickProfiler.touch();
            Object result = supplier.get(query);
            byte[] body = GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            // The data is live, so responses must not be cached.
            exchange.getResponseHeaders().set("Cache-Control", "no-store");
            sendMaybeGzipped(exchange, 200, body);
        } catch (Exception e) {
            CreateTickController.LOGGER.warn("Web API error: {}", e.toString());
            sendText(exchange, 500, "internal error");
        }
    }

    /**
     * No access check here: the page itself is public, and the data comes only from the protected
     * JSON routes.
     */
    private static void handleIndex(HttpExchange exchange) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())) {
            sendText(exchange, 405, "method not allowed");
            return;
        }
        if (!"/".equals(exchange.getRequestURI().getPath())) {
            sendText(exchange, 404, "not found");
            return;
        }
        byte[] body = loadIndexHtml();
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        sendMaybeGzipped(exchange, 200, body);
    }

    /** GZIP the response when the client advertises support and the body is larger than 1 KiB. */
    private static void sendMaybeGzipped(HttpExchange exchange, int code, byte[] body) throws IOException {
        String acceptEncoding = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        // A plain substring test, so any Accept-Encoding value containing "gzip" qualifies. Bodies
        // of 1024 bytes or less are always sent uncompressed.
        if (body.length > 1024 && acceptEncoding != null && acceptEncoding.contains("gzip")) {
            // The initial capacity guesses about a quarter of the input, with a floor of 64 bytes.
            // The buffer grows if the guess is too small.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.max(64, body.length / 4));
            // Closing the gzip stream writes the trailer. toByteArray() must therefore come after
            // this block, or the client would get a truncated stream.
            try (GZIPOutputStream gzip = new GZIPOutputStream(buffer)) {
                gzip.write(body);
            }
            body = buffer.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        // The length given is that of the final, possibly compressed, body, so the response uses a
        // fixed Content-Length.
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    /**
     * Synchronized so that concurrent first requests load the resource only once.
     */
    private static synchronized byte[] loadIndexHtml() throws IOException {
        if (indexHtml == null) {
            try (InputStream in = AdminWebServer.class.getResourceAsStream(
                "/assets/createtickcontroller/web/index.html")) {
                if (in == null) {
                    // The placeholder is not cached, so every request retries the resource lookup
                    // until it succeeds.
                    return "dashboard resource missing".getBytes(StandardCharsets.UTF_8);
                }
                indexHtml = in.readAllBytes();
            }
        }
        return indexHtml;
    }

    // ---- Endpoints ---------------------------------------------------------------------------

    private static Object apiStatus(Map<String, String> query) {
        // LinkedHashMap keeps the keys in insertion order in the JSON output.
        Map<String, Object> out = new LinkedHashMap<>();
        // The "viewer" default only applies if the map lacks "__access"; via handleApi it is
        // always set.
        out.put("access", query.getOrDefault("__access", "viewer"));
        out.put("mspt", DynamicTickController.getLastMspt());
        out.put("tps", DynamicTickController.getLastTps());
        out.put("manualDivisor", TickControllerManager.getGlobalTickDivisor());
        out.put("emergencyOverlay", TickControllerManager.getEmergencyOverlay());
        out.put("effectiveDivisor", TickControllerManager.getEffectiveGlobalTickDivisor());
        out.put("syncDivisor", TickControllerManager.getGlobalSyncDivisor());
        out.put("emergencyEnabled", TickControllerConfig.emergencyEnabled);
        out.put("emergencyActive", DynamicTickController.isEmergencyActive());
        out.put("emergencyPaused", DynamicTickController.isManualOverride());
        out.put("profilerActive", TickProfiler.isActive());
        out.put("blacklist", TickControllerManager.getBlacklistedTypes());
        out.put("typeDivisors", TickControllerManager.getAllTypeTickDivisors());
        // True whenever a static token is configured, whether or not this request used it.
        out.put("tokenRequired", !TickControllerConfig.webToken.isEmpty());
        return out;
    }

    private static Object apiTypes(Map<String, String> query) {
        long windowTicks = TickProfiler.getWindowLengthTicks();
        Set<String> managed = TickControllerManager.getAllTypeNames();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (TickProfiler.TypeSnap snap : TickProfiler.typeSnapshot) {
            // Types with neither ticks nor time in the window are left out of the rows.
            if (snap.ticks() == 0 && snap.nanos() == 0) {
                continue;
            }
            String type = snap.type();
            Map<String, Object> row = new HashMap<>();
            row.put("type", type);
            // Average cost of one tick of this type. For example, 5,000,000 ns over 200 ticks
            // gives 25.0 µs.
            row.put("usPerTick", snap.ticks() == 0 ? 0.0 : (snap.nanos() / 1000.0) / snap.ticks());
            // Spread over the whole window. The same 5,000,000 ns over a window of 100 server
            // ticks gives 0.05 ms per server tick.
            row.put("msPerServerTick", (snap.nanos() / 1_000_000.0) / windowTicks);
            row.put("ticksPerServerTick", (double) snap.ticks() / windowTicks);
            // A type counts as managed if the manager lists it or reports it as an external type
            // name.
            boolean isManaged = managed.contains(type) || TickControllerManager.isExternalTypeName(type);
            Integer divisor = TickControllerManager.getTypeTickDivisor(type);
            row.put("managed", isManaged);
            // The displayed divisor is chosen in this order: an explicit per-type divisor first;
            // otherwise the effective global divisor for managed, non-blacklisted types; otherwise
            // 1.
            row.put("divisor", divisor != null ? divisor : (isManaged && !TickControllerManager.isBlacklisted(type)
                ? TickControllerManager.getEffectiveGlobalTickDivisor() : 1));
            row.put("blacklisted", TickControllerManager.isBlacklisted(type));
            rows.add(row);
        }
        Map<String, Object> out = new HashMap<>();
        out.put("windowTicks", windowTicks);
        out.put("profilerActive", TickProfiler.isActive());
        out.put("types", rows);
        return out;
    }

    private static Object apiHeatmap(Map<String, String> query) {
        long windowTicks = TickProfiler.getWindowLengthTicks();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (TickProfiler.ChunkSnap snap : TickProfiler.chunkSnapshot) {
            // Chunks that cost no time in the window are skipped.
            if (snap.nanos() == 0) {
                continue;
            }
            Map<String, Object> row = new HashMap<>();
            row.put("dim", snap.dim());
            row.put("cx", snap.cx());
            row.put("cz", snap.cz());
            // For example, 2,000,000 ns over 100 ticks gives 20.0 µs per server tick.
            row.put("usPerServerTick", (snap.nanos() / 1000.0) / windowTicks);
            row.put("blocks", snap.blocks());
            rows.add(row);
        }
        Map<String, Object> out = new HashMap<>();
        out.put("windowTicks", windowTicks);
        out.put("profilerActive", TickProfiler.isActive());
        out.put("chunks", rows);
        return out;
    }

    private static Object apiWorld(Map<String, String> query) {
        Map<String, Object> out = new LinkedHashMap<>();
        // Dimension list; the layer arrays below cover only the requested dim.
        List<String> dimNames = new ArrayList<>(WorldSnapshot.tickingChunks.keySet());
        out.put("dims", dimNames);
        String dim = query.get("dim");
        // The version is read once, so the value reported and the value compared against the
        // client's "v" are the same number.
        long version = WorldSnapshot.chunkLayerVersion;
        out.put("layerVersion", version);
        // Only the exact value "0" suppresses the layers; a missing "layers" parameter includes
        // them.
        boolean includeLayers = !"0".equals(query.get("layers"));
        if (dim != null && includeLayers) {
            // Skip re-sending the two chunk-grid layers while the client still holds the current version.
            String clientVersion = query.get("v");
            // For example, a client sending v=7 while the version is 7 gets "layersUnchanged" and
            // no chunk arrays. Any other value, or no value, gets both arrays again.
            if (clientVersion != null && clientVersion.equals(Long.toString(version))) {
                out.put("layersUnchanged", true);
            } else {
                // A dimension with no entry in the maps gets null here, which packChunks turns
                // into an empty list.
                out.put("ticking", packChunks(WorldSnapshot.tickingChunks.get(dim)));
                out.put("loaded", packChunks(WorldSnapshot.loadedChunks.get(dim)));
            }
        }
        // Players, filtered to the requested dim if one is given.
        List<Map<String, Object>> players = new ArrayList<>();
        for (WorldSnapshot.PlayerMark pm : WorldSnapshot.players) {
            // Without a "dim" parameter, players from every dimension are returned.
            if (dim != null && !pm.dim().equals(dim)) {
                continue;
            }
            Map<String, Object> pr = new HashMap<>();
            pr.put("name", pm.name());
            pr.put("dim", pm.dim());
            pr.put("x", pm.x());
            pr.put("z", pm.z());
            players.add(pr);
        }
        out.put("players", players);
        List<Map<String, Object>> ships = new ArrayList<>();
        for (SableCompat.ShipInfo si : WorldSnapshot.ships) {
            if (dim != null && !si.dim().equals(dim)) {
                continue;
            }
            Map<String, Object> sr = new HashMap<>();
            sr.put("name", si.name());
            sr.put("id", si.id());
            sr.put("fullId", si.fullId());
            sr.put("dim", si.dim());
            sr.put("x", si.x());
            sr.put("z", si.z());
            // The plot is sent as [minCx, minCz, maxCx, maxCz].
            sr.put("plot", new int[]{si.plotMinCx(), si.plotMinCz(), si.plotMaxCx(), si.plotMaxCz()});
            ships.add(sr);
        }
        out.put("ships", ships);
        List<Map<String, Object>> heldShips = new ArrayList<>();
        for (SableCompat.HeldShipInfo h : WorldSnapshot.heldShips) {
            if (dim != null && !h.dim().equals(dim)) {
                continue;
            }
            Map<String, Object> hr = new HashMap<>();
            hr.put("id", h.id());
            hr.put("fullId", h.fullId());
            hr.put("dim", h.dim());
            hr.put("x", h.x());
            hr.put("z", h.z());
            heldShips.add(hr);
        }
        out.put("heldShips", heldShips);
        return out;
    }

    /**
     * Each packed long is split into an [x, z] pair by WorldSnapshot.chunkX and chunkZ. A null
     * array gives an empty list.
     */
    private static List<int[]> packChunks(long[] chunks) {
        List<int[]> list = new ArrayList<>(chunks == null ? 0 : chunks.length);
        if (chunks != null) {
            for (long p : chunks) {
                list.add(new int[]{WorldSnapshot.chunkX(p), WorldSnapshot.chunkZ(p)});
            }
        }
        return list;
    }

    private static Object apiChunk(Map<String, String> query) {
        String dim = query.getOrDefault("dim", "");
        // A non-numeric value throws here, and handleApi turns that into a 500.
        int cx = Integer.parseInt(query.getOrDefault("cx", "0"));
        int cz = Integer.parseInt(query.getOrDefault("cz", "0"));
        long windowTicks = TickProfiler.getWindowLengthTicks();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (TickProfiler.PosSnap snap : TickProfiler.posSnapshot) {
            // >> 4 is an arithmetic shift, so it floors. Block x = -1 falls in chunk -1, and x =
            // 16 falls in chunk 1.
            if (!snap.dim().equals(dim) || (snap.x() >> 4) != cx || (snap.z() >> 4) != cz) {
                continue;
            }
            Map<String, Object> row = new HashMap<>();
            row.put("x", snap.x());
            row.put("y", snap.y());
            row.put("z", snap.z());
            row.put("type", snap.type());
            row.put("usPerServerTick", (snap.nanos() / 1000.0) / windowTicks);
            row.put("tickRate", (double) snap.ticks() / windowTicks);
            rows.add(row);
        }
        Map<String, Object> out = new HashMap<>();
        out.put("dim", dim);
        out.put("cx", cx);
        out.put("cz", cz);
        out.put("blocks", rows);
        return out;
    }

    private static Object apiTypeDetail(Map<String, String> query) {
        String type = query.getOrDefault("name", "");
        long windowTicks = TickProfiler.getWindowLengthTicks();
        List<TickProfiler.PosSnap> matches = new ArrayList<>();
        for (TickProfiler.PosSnap snap : TickProfiler.posSnapshot) {
            if (snap.type().equals(type)) {
                matches.add(snap);
            }
        }
        // Sorted by descending time, so the 30 rows kept below are the most expensive positions.
        // "total" still counts every match.
        matches.sort((a, b) -> Long.compare(b.nanos(), a.nanos()));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = 0, n = Math.min(30, matches.size()); i < n; i++) {
            TickProfiler.PosSnap snap = matches.get(i);
            Map<String, Object> row = new HashMap<>();
            row.put("dim", snap.dim());
            row.put("x", snap.x());
            row.put("y", snap.y());
            row.put("z", snap.z());
            row.put("usPerServerTick", (snap.nanos() / 1000.0) / windowTicks);
            row.put("tickRate", (double) snap.ticks() / windowTicks);
            rows.add(row);
        }
        Map<String, Object> out = new HashMap<>();
        out.put("type", type);
        out.put("total", matches.size());
        out.put("blocks", rows);
        return out;
    }

    private static Object apiArea(Map<String, String> query) {
        String dim = query.getOrDefault("dim", "");
        int cx0 = Integer.parseInt(query.getOrDefault("cx0", "0"));
        int cz0 = Integer.parseInt(query.getOrDefault("cz0", "0"));
        int cx1 = Integer.parseInt(query.getOrDefault("cx1", "0"));
        int cz1 = Integer.parseInt(query.getOrDefault("cz1", "0"));
        long windowTicks = TickProfiler.getWindowLengthTicks();
        Map<String, long[]> byType = new HashMap<>();
        List<TickProfiler.PosSnap> blocks = new ArrayList<>();
        for (TickProfiler.PosSnap snap : TickProfiler.posSnapshot) {
            if (!snap.dim().equals(dim)) {
                continue;
            }
            int cx = snap.x() >> 4;
            int cz = snap.z() >> 4;
            // Both corners are inclusive. If cx0 > cx1 or cz0 > cz1, no block matches and the
            // result is empty.
            if (cx < cx0 || cz < cz0 || cx > cx1 || cz > cz1) {
                continue;
            }
            blocks.add(snap);
            // acc[0] sums the nanoseconds and acc[1] counts the blocks of that type inside the
            // area.
            long[] acc = byType.computeIfAbsent(snap.type(), t -> new long[2]);
            acc[0] += snap.nanos();
            acc[1] += 1;
        }
        blocks.sort((a, b) -> Long.compare(b.nanos(), a.nanos()));
        List<Map<String, Object>> typeRows = new ArrayList<>();
        byType.forEach((name, acc) -> {
            Map<String, Object> r = new HashMap<>();
            r.put("type", name);
            r.put("msPerServerTick", (acc[0] / 1_000_000.0) / windowTicks);
            r.put("count", acc[1]);
            typeRows.add(r);
        });
        // The casts hold because msPerServerTick is computed as a double and autoboxed to Double.
        typeRows.sort((a, b) -> Double.compare((Double) b.get("msPerServerTick"), (Double) a.get("msPerServerTick")));
        List<Map<String, Object>> blockRows = new ArrayList<>();
        // Only the 60 costliest blocks are listed, while "totalBlocks" counts every block in the
        // area.
        for (int i = 0, n = Math.min(60, blocks.size()); i < n; i++) {
            TickProfiler.PosSnap snap = blocks.get(i);
            Map<String, Object> row = new HashMap<>();
            row.put("x", snap.x());
            row.put("y", snap.y());
            row.put("z", snap.z());
            row.put("type", snap.type());
            row.put("usPerServerTick", (snap.nanos() / 1000.0) / windowTicks);
            row.put("tickRate", (double) snap.ticks() / windowTicks);
            blockRows.add(row);
        }
        Map<String, Object> out = new HashMap<>();
        out.put("dim", dim);
        out.put("totalBlocks", blocks.size());
        out.put("types", typeRows);
        out.put("blocks", blockRows);
        return out;
    }

    private static void handleSet(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                sendText(exchange, 405, "method not allowed");
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // A body that is not a JSON object throws here and is answered with 400.
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            // "key" wins over "token". With neither, the empty string can only pass through the
            // loopback shortcut in resolveAccess.
            String key = json.has("key") ? json.get("key").getAsString()
                : (json.has("token") ? json.get("token").getAsString() : "");
            if (resolveAccess(exchange, key) != WebSessions.Access.ADMIN) {
                sendText(exchange, 403, "admin access required");
                return;
            }
            // A missing "action" throws here and is answered with 400.
            String action = json.get("action").getAsString();
            String name = json.has("name") ? json.get("name").getAsString() : null;
            // "value" defaults to 0 when absent. A non-numeric value throws here and is answered
            // with 400.
            int value = json.has("value") ? json.get("value").getAsInt() : 0;
            // A local copy, so a stop() that clears the field after this check does not affect the
            // task queued below.
            MinecraftServer server = minecraftServer;
            if (server == null) {
                sendText(exchange, 503, "server not available");
                return;
            }
            // Ship removal runs on the server thread and logs its result there.
            if ("removeShip".equals(action)) {
                // This may be null when the body has no "name". It is passed to
                // SableCompat.removeShip as-is.
                final String shipId = name;
                server.execute(() -> {
                    String removed = SableCompat.removeShip(server, shipId);
                    if (removed != null) {
                        CreateTickController.LOGGER.info("Web dashboard removed ship: {}", removed);
                    } else {
                        CreateTickController.LOGGER.info("Web dashboard ship removal found no match for {}", shipId);
                    }
                });
                // The reply is sent before the removal runs, so the client never learns whether a
                // ship matched; only the log does.
                sendText(exchange, 200, "ok");
                return;
            }
            // Apply the change on the server thread.
            server.execute(() -> applyAction(action, name, value));
            sendText(exchange, 200, "ok");
        } catch (Exception e) {
            CreateTickController.LOGGER.warn("Web API set error: {}", e.toString());
            sendText(exchange, 400, "bad request");
        }
    }

    private static void applyAction(String action, String name, int value) {
        // Actions that need a name do nothing when the name is null. An unknown action only logs a
        // warning.
        switch (action) {
            case "globalTick" -> TickControllerManager.setGlobalTickDivisor(value);
            case "globalSync" -> TickControllerManager.setGlobalSyncDivisor(value);
            case "typeDivisor" -> {
                if (name != null) {
                    TickControllerManager.setTypeTickDivisor(name, value);
                }
            }
            case "typeReset" -> {
                if (name != null) {
                    TickControllerManager.resetType(name);
                }
            }
            case "blacklistAdd" -> {
                if (name != null) {
                    TickControllerManager.addToBlacklist(name);
                }
            }
            case "blacklistRemove" -> {
                if (name != null) {
                    TickControllerManager.removeFromBlacklist(name);
                }
            }
            case "emergencyPause" -> DynamicTickController.setManualOverride(true);
            case "emergencyResume" -> DynamicTickController.setManualOverride(false);
            case "emergencyReset" -> DynamicTickController.resetEmergency();
            default -> CreateTickController.LOGGER.warn("Unknown web action: {}", action);
        }
    }

    private static Map<String, String> parseQuery(HttpExchange exchange) {
        Map<String, String> out = new HashMap<>();
        // The raw query is split first and each part decoded afterwards, so an encoded '&' or '='
        // inside a value survives.
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null) {
            return out;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            // Pairs without '=' or with an empty name are dropped. For "a=1=2", the value is
            // "1=2". When a key repeats, the last occurrence wins.
            if (eq > 0) {
                // URLDecoder turns '+' into a space and throws IllegalArgumentException on a
                // malformed % escape, which handleApi answers with a 500.
                out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    /**
     * Plain-text replies are never gzipped. Closing the body stream completes the exchange.
     */
    private static void sendText(HttpExchange exchange, int code, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }
}
