/*
 * Stand-in for the app's backend server (the main REST API of ApiUtils/RestApi and the leaderboard
 * API of CoveApiClient/CoveApiInterface), which this machine can't reach. Plain JDK HTTP server with
 * Gson and in-memory state; Backend and Leaderboard do the work. Start it from the command line
 * (main, port as first argument or -Dsfband.server.port, default 8080) or in-process with start /
 * ensureStarted, which also point the app's base-URL setting (system property sfband.baseUrl) at it.
 */
package com.renvaria.android.sfband.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {
    /** The app's base-URL setting, read by CoveApiClient.getBaseUrl(). */
    public static final String BASE_URL_PROPERTY = "sfband.baseUrl";
    public static final String SESSION_HEADER = "x-clove-session-id";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static StandInServer running;

    private final HttpServer http;
    private final ExecutorService executor;
    private final Backend backend = new Backend();
    private final List<Route> routes = new ArrayList<>();
    private final List<String> received = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(System.getProperty("sfband.server.port", "8080"));
        for (String arg : args) {
            if (arg.matches("\\d+")) {
                port = Integer.parseInt(arg);
            }
        }
        StandInServer server = start(port);
        System.out.println("[stand-in server] listening on " + server.baseUrl()
                + "  (run the app with -D" + BASE_URL_PROPERTY + "=" + server.baseUrl() + ")");
    }

    /** Starts the server on port (0 = any free port) and points the app's base URL at it. */
    public static synchronized StandInServer start(int port) throws IOException {
        stop();
        running = new StandInServer(port);
        System.setProperty(BASE_URL_PROPERTY, running.baseUrl());
        return running;
    }

    /**
     * Starts the server on a free port unless it runs already; returns it. Robolectric loads this
     * class once per sandbox, so each sandbox has its own server: the base URL is pointed at this
     * one again, for the clients the sandbox builds next.
     */
    public static synchronized StandInServer ensureStarted() throws IOException {
        if (running == null) {
            return start(0);
        }
        System.setProperty(BASE_URL_PROPERTY, running.baseUrl());
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.executor.shutdownNow();
            running = null;
        }
    }

    public static synchronized StandInServer get() {
        return running;
    }

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4);
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        backend.routes(this);
        http.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The state: users, OTPs, sessions, fitness data, buddies, leaderboard. */
    public Backend backend() {
        return backend;
    }

    /** Each request received so far, as "METHOD /path?query body". */
    public synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    /** Forgets all state and the request log. */
    public synchronized void reset() {
        received.clear();
        backend.reset();
    }

    // ------------------------------------------------------------------ routing

    interface Handler {
        Res handle(Req req) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final boolean needsSession;
        final Handler handler;

        Route(String method, String pattern, boolean needsSession, Handler handler) {
            this.method = method;
            this.segments = pattern.split("/");
            this.needsSession = needsSession;
            this.handler = handler;
        }

        Map<String, String> match(String method, String[] path) {
            if (!this.method.equals(method) || path.length != segments.length) {
                return null;
            }
            Map<String, String> vars = new HashMap<>();
            for (int i = 0; i < path.length; i++) {
                if (segments[i].startsWith("{")) {
                    vars.put(segments[i].substring(1, segments[i].length() - 1), path[i]);
                } else if (!segments[i].equals(path[i])) {
                    return null;
                }
            }
            return vars;
        }
    }

    /** Adds a route; a route that needs a session answers 401 without a known x-clove-session-id. */
    void route(String method, String pattern, boolean needsSession, Handler handler) {
        routes.add(new Route(method, pattern, needsSession, handler));
    }

    /** One request: path variables, query, headers, body (JSON, text or multipart) and the session's user. */
    static final class Req {
        Map<String, String> vars = new HashMap<>();
        Map<String, String> query = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        byte[] body = new byte[0];
        String contentType = "";
        String host;
        Integer userId;
        String sessionId;

        String var(String name) {
            return vars.get(name);
        }

        String header(String name) {
            return headers.get(name.toLowerCase());
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The JSON body. */
        JsonObject json() {
            if (body.length == 0) {
                return new JsonObject();
            }
            JsonElement element = new JsonParser().parse(text());
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        }

        Map<String, Part> parts() {
            return Part.parse(contentType, body);
        }

        String baseUrl() {
            return "http://" + host + "/";
        }
    }

    /** One part of a multipart/form-data body. */
    static final class Part {
        String name;
        String filename;
        String contentType;
        byte[] content;

        static Map<String, Part> parse(String contentType, byte[] body) {
            Map<String, Part> parts = new LinkedHashMap<>();
            int b = contentType.indexOf("boundary=");
            if (b < 0) {
                return parts;
            }
            String boundary = contentType.substring(b + 9).split(";")[0].replace("\"", "").trim();
            // ISO-8859-1 maps each byte to one char, so string positions are byte positions.
            String raw = new String(body, StandardCharsets.ISO_8859_1);
            String delimiter = "--" + boundary;
            int pos = raw.indexOf(delimiter);
            while (pos >= 0) {
                int start = pos + delimiter.length();
                if (raw.startsWith("--", start)) {
                    break;
                }
                int next = raw.indexOf("\r\n" + delimiter, start);
                if (next < 0) {
                    break;
                }
                String chunk = raw.substring(start + 2, next);
                int headerEnd = chunk.indexOf("\r\n\r\n");
                if (headerEnd >= 0) {
                    Part part = new Part();
                    for (String line : chunk.substring(0, headerEnd).split("\r\n")) {
                        String lower = line.toLowerCase();
                        if (lower.startsWith("content-disposition:")) {
                            part.name = param(line, "name");
                            part.filename = param(line, "filename");
                        } else if (lower.startsWith("content-type:")) {
                            part.contentType = line.substring(13).trim();
                        }
                    }
                    part.content = chunk.substring(headerEnd + 4).getBytes(StandardCharsets.ISO_8859_1);
                    if (part.name != null) {
                        parts.put(part.name, part);
                    }
                }
                pos = next + 2;
            }
            return parts;
        }

        private static String param(String line, String key) {
            for (String piece : line.split(";")) {
                String p = piece.trim();
                if (p.startsWith(key + "=")) {
                    return p.substring(key.length() + 1).replace("\"", "");
                }
            }
            return null;
        }

        String text() {
            return new String(content, StandardCharsets.UTF_8);
        }
    }

    /** A response: status, body bytes, content type and extra headers. */
    static final class Res {
        int status;
        byte[] body;
        String contentType;
        Map<String, String> headers = new HashMap<>();

        Res(int status, byte[] body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }

        static Res json(int status, Object body) {
            String text = body instanceof JsonElement ? GSON.toJson((JsonElement) body) : GSON.toJson(body);
            return new Res(status, text.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }

        static Res html(String html) {
            return new Res(200, html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        }

        Res header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    // ------------------------------------------------------------------ exchange

    private void handle(HttpExchange exchange) throws IOException {
        Res res;
        try {
            Req req = new Req();
            for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
                req.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            req.host = req.header("host") != null ? req.header("host") : "127.0.0.1:" + port();
            req.contentType = req.header("content-type") != null ? req.header("content-type") : "";
            req.body = readAll(exchange.getRequestBody());
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                    req.query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            String method = exchange.getRequestMethod();
            synchronized (this) {
                received.add(method + " /" + path + (rawQuery != null ? "?" + rawQuery : "")
                        + (req.contentType.startsWith("multipart/") ? " [multipart]" : " " + req.text()));
            }
            String[] segments = path.split("/");
            for (int i = 0; i < segments.length; i++) {
                segments[i] = URLDecoder.decode(segments[i], "UTF-8");
            }
            res = null;
            for (Route route : routes) {
                Map<String, String> vars = route.match(method, segments);
                if (vars == null) {
                    continue;
                }
                req.vars = vars;
                req.sessionId = req.header(SESSION_HEADER);
                req.userId = backend.userForSession(req.sessionId);
                if (route.needsSession && req.userId == null) {
                    res = Res.json(401, Backend.envelope("ERROR", null, "Session expired, please log in again"));
                } else {
                    res = route.handler.handle(req);
                    if (route.needsSession && !res.headers.containsKey(SESSION_HEADER)) {
                        res.header(SESSION_HEADER, req.sessionId);
                    }
                }
                break;
            }
            if (res == null) {
                res = Res.json(404, Backend.envelope("ERROR", null, "No such endpoint: " + method + " /" + path));
            }
        } catch (Exception e) {
            e.printStackTrace();
            res = Res.json(400, Backend.envelope("ERROR", null, "Bad request: " + e));
        }
        exchange.getResponseHeaders().set("Content-Type", res.contentType);
        for (Map.Entry<String, String> h : res.headers.entrySet()) {
            exchange.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        exchange.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(res.body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
