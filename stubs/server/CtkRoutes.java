/*
 * Stand-in for CTK's report server (com.ixriza.ctk.http.api.ReportApi): serves the event config,
 * the server time offset, the IP list and its check, and takes every event upload, storing and
 * printing each event that arrives.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Replies are {code, msg, data} JSON with code 0 on success. A body that is not a JSON object, or
 * that lacks the field a route needs, gets code 400 instead. The time sync answers the server's
 * clock minus the client's "time". Each upload answer counts only the loglist items that were JSON
 * objects.
 */
public class CtkRoutes {
    private static final String LOG = "ixriza.data.report.log/1.0.0/";
    private static final String[] UPLOADS = {"event", "startup", "guide", "check", "activate", "error", "sdk",
            "channel", "launch", "client", "online", "login"};

    /** The server's event config, as CTK's "default" entry. */
    private static final long PERIOD_SECONDS = 180;
    private static final int MAX_SIZE = 20;
    private static final int POLICY = 1;

    /** Every event taken, by upload endpoint. */
    private static final Map<String, List<JsonObject>> events = new LinkedHashMap<>();

    public static void register() {
        StandInServer.route("ixriza.data.report.run.event/1.0.0/list", request -> {
            JsonObject config = new JsonObject();
            config.addProperty("name", "default");
            config.addProperty("policy", POLICY);
            config.addProperty("period", PERIOD_SECONDS);
            config.addProperty("max_size", MAX_SIZE);
            JsonArray configs = new JsonArray();
            configs.add(config);
            JsonObject data = new JsonObject();
            data.add("event_configs", configs);
            return ok(data);
        });
        StandInServer.route("ixriza.data.report.run.time/1.0.0/sync", request -> {
            JsonObject body = parse(request);
            if (body == null || !body.has("time")) return fail(400, "no time");
            JsonObject data = new JsonObject();
            data.addProperty("dtime", System.currentTimeMillis() - body.get("time").getAsLong());
            return ok(data);
        });
        // The IP list names this server's own address for the host the client asked for.
        StandInServer.route("ixriza.data.report.run.sip/1.0.0/list", request -> {
            String host = request.headers.getOrDefault("host", "127.0.0.1").replaceAll(":\\d+$", "");
            JsonObject address = new JsonObject();
            address.addProperty("domain", host);
            address.addProperty("ip", "127.0.0.1");
            JsonArray list = new JsonArray();
            list.add(address);
            JsonObject data = new JsonObject();
            data.add("ip_list", list);
            return ok(data);
        });
        StandInServer.route("ixriza.data.report.run.sip/1.0.0/check", request -> ok(null));
        for (String upload : UPLOADS) {
            StandInServer.route(LOG + upload, request -> take(upload, request));
        }
    }

    /** The events taken so far at one upload endpoint. */
    public static synchronized List<JsonObject> events(String upload) {
        return new ArrayList<>(events.getOrDefault(upload, new ArrayList<>()));
    }

    private static synchronized String take(String upload, StandInServer.Request request) {
        JsonObject body = parse(request);
        if (body == null || !body.has("loglist") || !body.get("loglist").isJsonArray()) {
            return fail(400, "no loglist");
        }
        List<JsonObject> taken = events.computeIfAbsent(upload, k -> new ArrayList<>());
        int count = 0;
        for (JsonElement item : body.getAsJsonArray("loglist")) {
            if (!item.isJsonObject()) continue;
            taken.add(item.getAsJsonObject());
            count++;
            JsonObject event = item.getAsJsonObject();
            System.out.println("[ctk] " + upload + " event " + event.get("eventname") + " args " + event.get("eventargs"));
        }
        if (body.has("remain")) {
            System.out.println("[ctk] " + upload + ": " + body.get("remain") + " more waiting on the device");
        }
        JsonObject data = new JsonObject();
        data.addProperty("received", count);
        return ok(data);
    }

    private static JsonObject parse(StandInServer.Request request) {
        try {
            JsonElement body = JsonParser.parseString(request.text());
            return body.isJsonObject() ? body.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("msg", "ok");
        reply.add("data", data);
        return reply.toString();
    }

    private static String fail(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        return reply.toString();
    }
}
