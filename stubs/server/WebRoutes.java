/*
 * Stand-in for the SDK's social and game-support servers (not reachable here): the game config,
 * settings and info the social pages rest on, the app-user update, the event-notice and
 * unread-message polls, and the web pages themselves (community, FAQ and support pages, lottery, event notices, forms), each
 * served as a plain page naming what was asked for.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class WebRoutes {
    private static final Gson GSON = new Gson();

    /** The game's settings and info as the server keeps them, with the time each last changed. */
    private static final Map<String, Object> settings = new LinkedHashMap<>();
    private static long settingsUpdateTime;
    private static long gameInfoUpdateTime;
    /** Unread event notices per player and server ("guid|sid"): kind -> count. */
    private static final Map<String, Map<String, Integer>> notices = new HashMap<>();
    /** Unread community messages and FAQ replies per player and server ("guid|sid"): kind -> count. */
    private static final Map<String, Map<String, Integer>> messages = new HashMap<>();
    /** The page that shows each kind of message: its "action" -> the kind. */
    private static final Map<String, String> MESSAGE_PAGES = Map.of("message", "community", "myIssues", "faq");
    /** App-user ids handed out, per game user id. */
    private static final Map<String, Long> appUsers = new HashMap<>();

    public static void register() {
        settingsUpdateTime = gameInfoUpdateTime = System.currentTimeMillis() / 1000;

        StandInServer.route("social/game/config", request -> {
            Map<String, String> form = request.form();
            JsonObject data = new JsonObject();
            data.addProperty("isSettingsUpdate", parseLong(form.get("settingsUpdateTime")) < settingsUpdateTime);
            data.addProperty("isGameInfoUpdate", parseLong(form.get("gameInfoUpdateTime")) < gameInfoUpdateTime);
            return StandInServer.ok(data);
        });
        StandInServer.route("social/game/settings", request -> {
            JsonObject data = new JsonObject();
            data.addProperty("settingsUpdateTime", settingsUpdateTime);
            data.add("settings", GSON.toJsonTree(currentSettings()));
            return StandInServer.ok(data);
        });
        StandInServer.route("social/game/info", request -> {
            JsonObject data = new JsonObject();
            data.addProperty("gameInfoUpdateTime", gameInfoUpdateTime);
            data.addProperty("isPromoteApp", 0);
            return StandInServer.ok(data);
        });
        StandInServer.route("social/game/user/update", request -> {
            String gameUserId = request.form().get("gameUserId");
            JsonObject data = new JsonObject();
            synchronized (appUsers) {
                data.addProperty("appUserId", appUsers.computeIfAbsent(gameUserId, id -> 1000L + appUsers.size()));
            }
            return StandInServer.ok(data);
        });
        StandInServer.route("gamesupport/ajax/notice/init", request -> {
            Map<String, String> query = request.form();
            Map<String, Integer> counts = unread(notices, query.get("guid"), query.get("sid"));
            JsonObject data = new JsonObject();
            String show = "none";
            for (String kind : new String[]{"other", "notice", "event"}) {
                int count = counts.getOrDefault(kind, 0);
                data.addProperty(kind, count);
                if (count > 0) show = kind;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("show", show);
            answer.add("data", data);
            return StandInServer.ok(answer);
        });
        StandInServer.route("social/message/unread", request -> {
            Map<String, String> query = request.form();
            Map<String, Integer> counts = unread(messages, query.get("guid"), query.get("sid"));
            JsonObject data = new JsonObject();
            for (String kind : MESSAGE_PAGES.values()) {
                data.addProperty(kind, counts.getOrDefault(kind, 0));
            }
            return StandInServer.ok(data);
        });

        for (String page : new String[]{"socialweb/", "supportweb/", "gamesupport/lottery", "gamesupport/notice/", "/form"}) {
            StandInServer.route(page, WebRoutes::page);
        }
        StandInServer.route("gamesupport/game/eventnotice/index", request -> {
            // The player has now seen the notices.
            Map<String, String> query = request.form();
            unread(notices, query.get("guid"), query.get("sid")).clear();
            return page(request);
        });
    }

    /** Gives the player on that server one more unread notice of the kind ("event", "notice", "other"). */
    public static void addEventNotice(String guid, String sid, String kind) {
        unread(notices, guid, sid).merge(kind, 1, Integer::sum);
    }

    /** Gives the player on that server one more unread community message or FAQ reply ("community", "faq"). */
    public static void addMessage(String guid, String sid, String kind) {
        unread(messages, guid, sid).merge(kind, 1, Integer::sum);
    }

    private static synchronized Map<String, Object> currentSettings() {
        if (settings.isEmpty()) {
            // Every address the settings name is on this server.
            String server = System.getProperty(StandInServer.PROPERTY);
            settings.put("msgCountPollInterval", 300);
            settings.put("gameSupportDomain", server + "gamesupport/");
            settings.put("lotteryUrl", server + "gamesupport/lottery?");
            settings.put("postUrlReg", "socialweb/post/(\\d+)");
            settings.put("boardUrlReg", "socialweb/board/(\\d+)");
            settings.put("shareUrl", server + "socialweb/share");
            settings.put("appDownloadUrl", server + "download");
        }
        return settings;
    }

    private static Map<String, Integer> unread(Map<String, Map<String, Integer>> store, String guid, String sid) {
        synchronized (store) {
            return store.computeIfAbsent(guid + "|" + sid, key -> new java.util.concurrent.ConcurrentHashMap<>());
        }
    }

    /** A plain page naming the page asked for and its parameters; its meta asks for the native header. */
    private static String page(StandInServer.Request request) {
        String action = request.form().get("action");
        String kind = action == null ? null : MESSAGE_PAGES.get(action);
        if (kind != null) {
            // The player has now seen those messages. The page's address names no player (its
            // script asks the SDK for one), so every player's count of that kind is cleared.
            synchronized (messages) {
                messages.values().forEach(counts -> counts.remove(kind));
            }
        }
        String asked = request.path + (request.query != null ? "?" + request.query : "");
        return "<!DOCTYPE html><html><head><title>" + request.path + "</title>"
                + "<meta ixriza-sdk-field=\"isWithHeader\" ixriza-sdk-value=\"true\"></head>"
                + "<body><p>" + asked.replace("&", "&amp;").replace("<", "&lt;") + "</p></body></html>";
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
