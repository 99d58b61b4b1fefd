// Stand-in servers' plumbing (not a product server): a JDK HttpServer on a loopback port that decodes the
// query and form parameters and the Authorization and Host headers of a request and hands them to a route. A route's
// answer goes out as JSON, or as a PNG image when it answers bytes.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public abstract class StubHttp {

    /** One request: its path (without the leading slash), its parameters, its token and the address it reached (Host). */
    public static final class Req {
        public final String method, path, token, host;
        public final Map<String, String> params;

        Req(String method, String path, String token, String host, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.token = token;
            this.host = host;
            this.params = params;
        }

        public String get(String name) {
            return params.get(name);
        }

        public int getInt(String name, int fallback) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (RuntimeException e) {
                return fallback;
            }
        }
    }

    public interface Route {
        Object answer(Req req) throws Exception;
    }

    protected static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private final Map<String, Route> routes = new HashMap<>();
    private HttpServer server;
    /** Another server whose routes this one also answers (both parts' backends on one address). */
    private StubHttp alsoServed;

    public void route(String path, Route route) {
        routes.put(path.toLowerCase(), route);
    }

    /** Reads the seed data files of a folder (default: stubs/server/NAME) into one object, each adding its keys. */
    protected static JsonObject readData(String property, String folderName) throws IOException {
        String configured = System.getProperty(property);
        Path folder = configured != null ? Paths.get(configured) : Paths.get("stubs", "server", folderName);
        JsonObject data = new JsonObject();
        try (Stream<Path> files = Files.list(folder)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".json")).sorted().collect(Collectors.toList())) {
                JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8))
                        .getAsJsonObject().entrySet().forEach(e -> data.add(e.getKey(), e.getValue()));
            }
        }
        return data;
    }

    /** Answers the other server's routes too, each in its own envelope (one address serves both parts). */
    public void alsoServe(StubHttp other) {
        alsoServed = other;
    }

    /** Starts on 127.0.0.1 (port 0: a free one) and returns the base URL, e.g. http://127.0.0.1:41234 */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        Map<String, String> params = new LinkedHashMap<>();
        decode(ex.getRequestURI().getRawQuery(), params);
        try (InputStream in = ex.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                decode(body, params);
            } else if (type != null && type.startsWith("application/json") && !body.isEmpty()) {
                JsonParser.parseString(body).getAsJsonObject().entrySet()
                        .forEach(e -> params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
            }
        }
        Req req = new Req(ex.getRequestMethod(), path, ex.getRequestHeaders().getFirst("Authorization"),
                ex.getRequestHeaders().getFirst("Host"), params);
        Route route = routes.get(path.toLowerCase());
        StubHttp owner = this;
        if (route == null && alsoServed != null) {
            route = alsoServed.routes.get(path.toLowerCase());
            owner = alsoServed;
        }
        int status = 200;
        String answer;
        byte[] image = null;
        if (route == null) {
            status = 404;
            System.err.println("stand-in server: no route for " + ex.getRequestMethod() + " /" + path);
            answer = GSON.toJson(envelope(0, "not found: " + path, null));
        } else {
            try {
                Object out;
                synchronized (owner) {
                    out = route.answer(req);
                }
                image = out instanceof byte[] ? (byte[]) out : null;
                answer = image != null ? null : GSON.toJson(out);
            } catch (Exception e) {
                status = 500;
                answer = GSON.toJson(envelope(0, String.valueOf(e), null));
            }
        }
        byte[] bytes = image != null ? image : answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", image != null ? "image/png" : "application/json; charset=utf-8");
        // one connection per request: the app's HTTP clients keep no pooled connection that the server has dropped
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Builds the answer's envelope; each server names its own fields. */
    protected abstract Object envelope(int code, String msg, Object data);

    private static void decode(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }
}
