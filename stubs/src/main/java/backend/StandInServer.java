/*
 * Stand-in for the app's backend, which can't be had here: a small working server on 127.0.0.1
 * (plain JDK HttpServer) that answers the endpoints of the app's Retrofit interfaces from an
 * in-memory store seeded from stubs/src/main/resources/backend/seed.json. The app reaches it
 * through RequestManager's setting, the system property "oto.server".
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class StandInServer {

    /** An endpoint: computes the answer from the request and the store. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** A raw answer: bytes with a content type and extra headers, for files and images. */
    public static class Raw {
        final byte[] body;
        final String type;
        final Map<String, String> headers = new LinkedHashMap<>();

        public Raw(byte[] body, String type) {
            this.body = body;
            this.type = type;
        }

        public Raw header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    /** An incoming request: path, query and form fields, JSON body, and the caller's token. */
    public static class Req {
        public final String method;
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final byte[] body;
        public final String token;
        private final com.sun.net.httpserver.Headers headers;

        Req(String method, String path, byte[] body, com.sun.net.httpserver.Headers headers) {
            this.method = method;
            this.path = path;
            this.body = body;
            this.headers = headers;
            this.token = headers.getFirst("Authorization");
        }

        public String header(String name) {
            return headers.getFirst(name);
        }

        public String get(String name) {
            return params.get(name);
        }

        public int getInt(String name, int def) {
            String v = params.get(name);
            try {
                return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public JsonElement json() {
            return new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
        }

        /** A form or query field that holds JSON. */
        public JsonElement json(String name) {
            return new JsonParser().parse(params.get(name));
        }

        /** The logged-in user the token names, or null. */
        public JsonObject user(Store store) {
            return store.userByToken(token);
        }
    }

    public static final Gson GSON = new Gson();

    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> prefixRoutes = new LinkedHashMap<>();
    private HttpServer server;
    public final Store store;
    /** The paths answered so far, in order. */
    public final List<String> handled = new CopyOnWriteArrayList<>();

    public StandInServer() {
        store = Store.seeded();
        Endpoints.register(this);
    }

    /** Registers an endpoint by path (method-independent: the app's interfaces give each path once). */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Registers an endpoint for every path that starts with the prefix. */
    public void routePrefix(String prefix, Handler handler) {
        prefixRoutes.put(prefix, handler);
    }

    /** Starts on 127.0.0.1 at a free port and points the app at it; returns the base URL. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        store.baseUrl = base;
        System.setProperty("oto.server", base);
        return base;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
        System.clearProperty("oto.server");
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            byte[] body = readAll(ex.getRequestBody());
            Req req = new Req(ex.getRequestMethod(), path, body, ex.getRequestHeaders());
            parseQuery(ex.getRequestURI().getRawQuery(), req.params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.UTF_8), req.params);
            }
            Handler handler = routes.get(path);
            if (handler == null) {
                for (Map.Entry<String, Handler> e : prefixRoutes.entrySet()) {
                    if (path.startsWith(e.getKey())) {
                        handler = e.getValue();
                        break;
                    }
                }
            }
            if (handler == null) {
                send(ex, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object result;
            synchronized (store) {
                result = handler.handle(req);
            }
            handled.add(path);
            if (result instanceof Raw) {
                Raw raw = (Raw) result;
                for (Map.Entry<String, String> h : raw.headers.entrySet()) {
                    ex.getResponseHeaders().add(h.getKey(), h.getValue());
                }
                send(ex, raw.body == null ? 404 : 200, raw.type, raw.body == null ? new byte[0] : raw.body);
            } else {
                String json = result instanceof JsonElement ? result.toString() : GSON.toJson(result);
                send(ex, 200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseQuery(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
            into.put(k, v);
        }
    }

    /** The app's answer envelope (BaseMsg): state "Success" with content. */
    public static JsonObject ok(Object content) {
        JsonObject msg = new JsonObject();
        msg.addProperty("state", "Success");
        msg.add("content", content instanceof JsonElement ? (JsonElement) content : GSON.toJsonTree(content));
        return msg;
    }

    /** The app's error envelope (BaseMsg): state "Exception" with the exception's type and message. */
    public static JsonObject fail(String type, String message) {
        JsonObject msg = new JsonObject();
        msg.addProperty("state", "Exception");
        JsonObject e = new JsonObject();
        e.addProperty("type", type);
        e.addProperty("message", message);
        msg.add("exception", e);
        return msg;
    }

    /** Spring Security's answer when the token is missing or unknown; the app checks for this text. */
    public static JsonObject notLoggedIn() {
        return fail("AuthenticationCredentialsNotFoundException",
                "An Authentication object was not found in the SecurityContext");
    }
}
