/*
 * Stand-in for the SDK's servers (account, report, push, config, CTK, social pages), which can't be
 * had here. One small HTTP server on a loopback port answers the endpoints the code calls, each
 * answer computed from the request and from what earlier requests stored; every request is kept
 * and printed. startForApp() sets the system property "ixriza.server" to its base URL, and every
 * base URL the SDK builds follows that property.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

public class StandInServer {
    public static final String PROPERTY = "ixriza.server";

    /** One request as it arrived. */
    public static class Request {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final byte[] body;

        Request(String method, String path, String query, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** Form fields of the body and the query string, URL-decoded. */
        public Map<String, String> form() {
            Map<String, String> fields = new LinkedHashMap<>();
            for (String source : new String[]{query, text()}) {
                if (source == null || source.isEmpty() || source.startsWith("{")) continue;
                for (String pair : source.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        fields.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                    }
                }
            }
            return fields;
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }
    }

    /** Each area's endpoints live in a class of its own with a static register(). */
    private static final String[] AREAS = {"server.StartRoutes", "server.CoreRoutes", "server.AccountRoutes",
            "server.PassportRoutes", "server.ThirdPartyRoutes", "server.PushRoutes", "server.ReportRoutes",
            "server.CtkRoutes", "server.MediaRoutes", "server.WebRoutes"};

    private static final SecureRandom random = new SecureRandom();

    private static HttpServer server;
    private static final List<Request> requests = new ArrayList<>();
    private static final Map<String, Function<Request, String>> routes = new LinkedHashMap<>();

    /** Starts the server once, on a free loopback port, and points the SDK's URLs at it. */
    public static synchronized String startForApp() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", StandInServer::handle);
            for (String area : AREAS) {
                try {
                    Class.forName(area).getMethod("register").invoke(null);
                } catch (ReflectiveOperationException e) {
                    throw new IOException(e);
                }
            }
            server.start();
            System.setProperty(PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            System.out.println("[server] stand-in server at " + System.getProperty(PROPERTY));
        }
        return System.getProperty(PROPERTY);
    }

    /** Answers requests whose path ends with the given suffix. */
    public static synchronized void route(String pathSuffix, Function<Request, String> answer) {
        routes.put(pathSuffix, answer);
    }

    public static synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    /** The requests that arrived at paths ending with the given suffix. */
    public static synchronized List<Request> requests(String pathSuffix) {
        List<Request> found = new ArrayList<>();
        for (Request r : requests) {
            if (r.path.endsWith(pathSuffix)) found.add(r);
        }
        return found;
    }

    /**
     * The SDK's usual answer, {"rtncode", "rtnmsg", "rspdata"}: the data as URL-encoded JSON text,
     * as its HTTP subscribers decode it ("" when there is none).
     */
    public static String answer(String code, String message, Object data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("rtncode", code);
        answer.addProperty("rtnmsg", message);
        answer.addProperty("rspdata", data == null ? "" : URLEncoder.encode(new Gson().toJson(data), StandardCharsets.UTF_8));
        return answer.toString();
    }

    /** A six-digit code, as one mailed or texted. */
    public static String newCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    public static String newSessionId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** A success carrying the data. */
    public static String ok(Object data) {
        return answer("0", "", data);
    }

    /** A refusal with its code and message, and no data. */
    public static String error(String code, String message) {
        return answer(code, message, null);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                exchange.getRequestURI().getRawQuery(), readAll(exchange.getRequestBody()));
        exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.get(0)));
        Function<Request, String> answer = null;
        synchronized (StandInServer.class) {
            requests.add(request);
            for (Map.Entry<String, Function<Request, String>> e : routes.entrySet()) {
                if (request.path.endsWith(e.getKey())) answer = e.getValue();
            }
        }
        System.out.println("[server] " + request.method + " " + request.path
                + (request.query != null ? "?" + request.query : "") + " " + request.text());
        String body = answer != null ? answer.apply(request) : null;
        int status = body != null ? 200 : 404;
        byte[] bytes = (body != null ? body : "{\"code\":404,\"msg\":\"no such endpoint\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
