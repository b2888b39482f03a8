/*
 * Stand-in for the platform server (the app's HTTP JSON API), not the real service: a loopback HTTP server
 * for the start command and the tests. Its answers are computed from small data files that ship beside it
 * (platform/server/*.json on the class path). Each area of the API is one Api module that registers its paths.
 * The server itself serves the pictures: a poster list's files are plain images here, one solid colour each.
 */
package platform.server;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public final class PlatformServer implements AutoCloseable {

    /** One area of the API (account, programs, alarm ...): registers its paths on the server. */
    public interface Api {
        void register(PlatformServer server);
    }

    /** Answers one request; returns the JSON body (or a String) to send. */
    public interface Handler {
        Object handle(Request request) throws IOException;
    }

    /** A request: path, method, the query and form parameters, the headers and the raw body. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final Map<String, List<String>> headers;
        public final String body;

        Request(String method, String path, Map<String, String> params, Map<String, List<String>> headers, String body) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.headers = headers;
            this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }

        /** A JSON body's fields join the parameters. */
        public Request withJsonBody() {
            if (body != null && body.trim().startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : new JsonParser().parse(body).getAsJsonObject().entrySet()) {
                    params.put(e.getKey(), e.getValue().getAsString());
                }
            }
            return this;
        }

        public String param(String name, String fallback) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? fallback : value;
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name, String.valueOf(fallback)).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }
    }

    private final HttpServer server;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> data = new ConcurrentHashMap<>();
    /** Every request served, "METHOD path?query", for tests that check what the app asked. */
    public final List<String> log = new CopyOnWriteArrayList<>();

    /** Starts on 127.0.0.1 at a free port with the given API modules. */
    public PlatformServer(Api... apis) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        route("/poster/", r -> image(r.path.substring("/poster/".length())));
        for (Api api : apis) {
            api.register(this);
        }
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:port (no trailing slash) */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** A path ending in "/" also answers every path below it that has no route of its own. */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** The handler a path has so far, or null: a module that answers part of a path hands the rest on to it. */
    public Handler handler(String path) {
        return routes.get(path);
    }

    /** The data file platform/server/{name} from the class path, parsed once; modules change it in place. */
    public JsonObject data(String name) {
        return data.computeIfAbsent(name, n -> {
            InputStream in = PlatformServer.class.getResourceAsStream(n);
            if (in == null) {
                throw new IllegalStateException("no data file platform/server/" + n);
            }
            try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return new JsonParser().parse(reader).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private void serve(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        // repeated slashes are merged, as a web server does ("//monitor/common" reads "monitor" as a host)
        String path = ((uri.getRawAuthority() == null ? "" : "//" + uri.getRawAuthority()) + uri.getPath())
                .replaceAll("/{2,}", "/");
        String rawQuery = uri.getRawQuery();
        log.add(exchange.getRequestMethod() + " " + path + (rawQuery == null ? "" : "?" + rawQuery));
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(rawQuery, params);
        String body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(body, params);
        }
        Handler handler = routes.get(path);
        for (int slash = path.lastIndexOf('/', path.length() - 2); handler == null && slash >= 0; slash = path.lastIndexOf('/', slash - 1)) {
            handler = routes.get(path.substring(0, slash + 1));
        }
        int status = 200;
        Object answer;
        if (handler == null) {
            status = 404;
            answer = error(404, "no such path: " + path);
        } else {
            try {
                answer = handler.handle(new Request(exchange.getRequestMethod(), path, params,
                        exchange.getRequestHeaders(), body));
            } catch (RuntimeException e) {
                status = 500;
                answer = error(500, String.valueOf(e));
            }
        }
        if (answer instanceof JsonElement) {
            answer = ((JsonElement) answer).deepCopy();
            posters((JsonElement) answer, "http://" + exchange.getRequestHeaders().getFirst("Host") + "/poster/");
        }
        byte[] bytes = (answer instanceof byte[]) ? (byte[]) answer : String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                answer instanceof byte[] ? "application/octet-stream" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Every poster list of an answer ({"list": {size: file names}}, as the data and the modules name their pictures)
     * gets this server's poster folder as its dir, and the same pictures as its live (channel) posters.
     */
    private static void posters(JsonElement e, String dir) {
        if (e.isJsonArray()) {
            e.getAsJsonArray().forEach(item -> posters(item, dir));
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> field : e.getAsJsonObject().entrySet()) {
                if (field.getKey().endsWith("poster_list") && field.getValue().isJsonObject()
                        && field.getValue().getAsJsonObject().has("list")) {
                    JsonObject posters = field.getValue().getAsJsonObject();
                    posters.addProperty("dir", dir);
                    posters.addProperty("live_dir", dir);
                    posters.add("live_list", posters.get("list"));
                } else {
                    posters(field.getValue(), dir);
                }
            }
        }
    }

    /** The poster list of one picture, named after what it shows (a program's, channel's ... id). */
    public static JsonObject poster(String name) {
        JsonObject list = new JsonObject();
        list.addProperty("246x138", name + ".png");
        JsonObject posters = new JsonObject();
        posters.add("list", list);
        return posters;
    }

    /** A small PNG of one solid colour, the colour computed from the picture's name: another name, another colour. */
    public static byte[] image(String name) throws IOException {
        int hue = (name.hashCode() * 0x9E3779B9) >>> 8;
        BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(hue / (float) (1 << 24), 0.55f, 0.8f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** {"ret": code, "ret_msg": message}: the error shape of the platform's answers. */
    public static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", code);
        o.addProperty("ret_msg", message);
        return o;
    }

    /** One page (pageidx from 1, pagenum items, 20 if not asked) of a list under name, with the list's total. */
    public static JsonObject page(List<? extends JsonElement> items, Request r, String name) {
        int size = Math.max(1, r.intParam("pagenum", 20));
        int from = (Math.max(1, r.intParam("pageidx", 1)) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < items.size() && i < from + size; i++) {
            page.add(items.get(i));
        }
        JsonObject answer = ok();
        answer.addProperty("total", items.size());
        answer.add(name, page);
        return answer;
    }

    /** {"ret": 0, "ret_msg": "success"} plus the given fields. */
    public static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("ret", 0);
        o.addProperty("ret_msg", "success");
        return o;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /**
     * Stops the server, then waits (five seconds at the most) until the app's HTTP client has no call
     * running: every answer the app was waiting for, or the failure of its call, has then been handed
     * to the app's main thread, and none reaches what runs after the close (the next test).
     */
    @Override
    public void close() {
        server.stop(0);
        try {
            Field field = JSONApiHelper.class.getDeclaredField("client");
            field.setAccessible(true);
            Dispatcher calls = ((OkHttpClient) field.get(null)).dispatcher();
            long deadline = System.nanoTime() + 5_000_000_000L;
            while (calls.runningCallsCount() > 0 && System.nanoTime() < deadline) {
                Thread.sleep(10);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
