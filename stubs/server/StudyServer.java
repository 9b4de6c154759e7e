// Stands in for the app's study backend: an in-memory HTTP server on the JDK's httpserver, seeded from stubs/server/data.json.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Routes are keyed by path without the leading slash ("user/login"); each endpoint group registers
 * its own in a static {@code register(StudyServer)} called from the constructor.
 */
public class StudyServer {
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** One call: query and form parameters, the raw body, and the user of the {@code token} header. */
    public static class Request {
        public final String method, body;
        /** The body as sent (uploads). */
        public final byte[] bytes;
        public final Map<String, String> query, form;
        public final JSONObject user;

        Request(String method, byte[] bytes, Map<String, String> query, Map<String, String> form, JSONObject user) {
            this.method = method;
            this.bytes = bytes;
            this.body = new String(bytes, StandardCharsets.UTF_8);
            this.query = query;
            this.form = form;
            this.user = user;
        }

        /** A query or form parameter, trimmed; null when absent or blank. */
        public String param(String name) {
            String value = query.containsKey(name) ? query.get(name) : form.get(name);
            return value == null || value.trim().isEmpty() ? null : value.trim();
        }

        public int intParam(String name) {
            String value = param(name);
            return value == null || !value.matches("-?\\d+") ? 0 : Integer.parseInt(value);
        }

        public JSONObject json() {
            return JSON.parseObject(body);
        }
    }

    private static class Route {
        final boolean login;
        final Handler handler;

        Route(boolean login, Handler handler) {
            this.login = login;
            this.handler = handler;
        }
    }

    public final JSONObject data;
    /** Users by mobile; each is a JSONObject holding its account fields and what it stored. */
    public final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    public final Map<String, JSONObject> tokens = new ConcurrentHashMap<>();
    /** Captcha text and SMS/voice codes last sent, by mobile. */
    public final Map<String, String> captchas = new ConcurrentHashMap<>(), codes = new ConcurrentHashMap<>();
    public final AtomicInteger ids = new AtomicInteger(1000);
    final Random random = new Random();
    private final Map<String, Route> routes = new HashMap<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private HttpServer http;

    private StudyServer() throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
        AccountApi.register(this);
        MainApi.register(this);
        CourseApi.register(this);
        PracticeApi.register(this);
        ReportApi.register(this);
        BankApi.register(this);
        CardApi.register(this);
        LessonApi.register(this);
        HomeworkApi.register(this);
        RecordApi.register(this);
    }

    public static StudyServer start(int port) throws IOException {
        StudyServer server = new StudyServer();
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        StudyServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Study server at http://127.0.0.1:" + server.port() + "/");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** A route open to anyone. */
    public void open(String path, Handler handler) {
        routes.put(path, new Route(false, handler));
    }

    /** A route for logged-in users: no or an unknown token answers 401. */
    public void login(String path, Handler handler) {
        routes.put(path, new Route(true, handler));
    }

    public List<String> log() {
        return log;
    }

    public void log(String line) {
        log.add(line);
        System.out.println(line);
    }

    public static JSONObject common(boolean success, String message) {
        return new JSONObject().fluentPut("success", success).fluentPut("message", message);
    }

    /** The owner's array under key, created empty when missing (a user's "courses", "addresses"...). */
    public static JSONArray list(JSONObject owner, String key) {
        if (!(owner.get(key) instanceof JSONArray)) owner.put(key, new JSONArray());
        return owner.getJSONArray(key);
    }

    /** The entry of array whose key holds id, or null. */
    public static JSONObject find(JSONArray array, String key, int id) {
        for (Object o : array) if (((JSONObject) o).getIntValue(key) == id) return (JSONObject) o;
        return null;
    }

    /** A new login token for the user; the one it had before stops working. */
    public String newToken(JSONObject user) {
        String old = user.getString("token");
        if (old != null) tokens.remove(old);
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
        user.put("token", token);
        tokens.put(token, user);
        return token;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        Route route = routes.get(path);
        int status = 200;
        byte[] out = new byte[0];
        String type = "application/json; charset=utf-8";
        try {
            byte[] bytes = readAll(exchange.getRequestBody());
            String body = new String(bytes, StandardCharsets.UTF_8);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> form = contentType != null && contentType.startsWith("application/x-www-form-urlencoded")
                    ? parse(body) : new HashMap<>();
            String token = exchange.getRequestHeaders().getFirst("token");
            JSONObject user = token == null ? null : tokens.get(token);
            if (route == null) {
                status = 404;
            } else if (route.login && user == null) {
                status = 401;
            } else {
                Object reply = route.handler.handle(new Request(exchange.getRequestMethod(), bytes,
                        parse(exchange.getRequestURI().getRawQuery()), form, user));
                if (reply instanceof byte[]) {
                    out = (byte[]) reply;
                    type = "application/octet-stream";
                } else if (reply instanceof String) {
                    out = ((String) reply).getBytes(StandardCharsets.UTF_8);
                    type = "text/plain; charset=utf-8";
                } else if (reply != null) {
                    out = JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            status = 500;
            log("error in " + path + ": " + e);
        }
        log(exchange.getRequestMethod() + " " + path + " " + status);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) buffer.write(chunk, 0, n);
        return buffer.toByteArray();
    }

    private static Map<String, String> parse(String encoded) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) return params;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }
}
