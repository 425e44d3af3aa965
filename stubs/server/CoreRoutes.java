/*
 * The stand-in server's endpoints for the SDK core: the common server's SDK config
 * (sdkCommon/config/getConfig), log uploads (sdkCommon/log/upload, read back at sdkCommon/log/view)
 * and the report server's start-up report (sdkReport/report/startup). Requests are the SDK's signed
 * forms (SdkRequestBodyFactory): a bad sign is refused. Answers are {rtncode, rtnmsg, rspdata}
 * with rspdata URL-encoded.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Each app id's config is built once, with its updateTime in seconds, and then kept, so a client
 * that sends that time or a later one gets "{}" back. Uploaded logs are numbered from 1 in arrival
 * order, and the upload answer is a view link built on the server's base-address property. The
 * view endpoint answers plain {"log": ...} JSON, with no rtncode wrapper and no sign check.
 */
public class CoreRoutes {

    /** The SDK config each app id was handed, made on its first request. */
    private static final Map<String, Map<String, Object>> configs = new HashMap<>();
    /** Start-up reports as they arrived. */
    private static final List<Map<String, String>> startups = new ArrayList<>();
    private static final List<String> logs = new ArrayList<>();

    public static void register() {
        StandInServer.route("sdkCommon/config/getConfig", CoreRoutes::getConfig);
        StandInServer.route("sdkReport/report/startup", CoreRoutes::startup);
        StandInServer.route("sdkCommon/log/upload", CoreRoutes::uploadLog);
        StandInServer.route("sdkCommon/log/view", CoreRoutes::viewLog);
    }

    public static synchronized List<Map<String, String>> startups() {
        return new ArrayList<>(startups);
    }

    /**
     * The app's config; "{}" when the client's updateTime shows it already has this one. The region
     * code follows the client's language.
     */
    private static synchronized String getConfig(StandInServer.Request request) {
        Map<String, String> form = request.form();
        if (!signed(form)) return answer("SignError", "bad sign", null);
        JsonObject data = JsonParser.parseString(form.get("data")).getAsJsonObject();
        String appId = data.has("appId") ? data.get("appId").getAsString() : "";
        if (appId.isEmpty()) return answer("ParamError", "appId missing", null);
        Map<String, Object> config = configs.get(appId);
        if (config == null) {
            config = new LinkedHashMap<>();
            config.put("updateTime", System.currentTimeMillis() / 1000);
            config.put("apiLogRate", 1);
            config.put("threadEnable", false);
            config.put("threadRate", 30);
            config.put("threadThreshold", 100);
            config.put("notificationClearAll", false);
            config.put("pushDataReport", true);
            Map<String, Object> logger = new LinkedHashMap<>();
            logger.put("errorEnable", true);
            logger.put("infoEnable", true);
            logger.put("loggerSize", 20);
            logger.put("loggerInterval", 30);
            config.put("sdkLogger", logger);
            configs.put(appId, config);
        }
        long clientTime = data.has("updateTime") ? data.get("updateTime").getAsLong() : 0;
        if (clientTime >= (Long) config.get("updateTime")) {
            return answer("0", "", "{}");
        }
        Map<String, Object> reply = new LinkedHashMap<>(config);
        reply.put("currentRegionCode", String.valueOf(form.get("lang")).toUpperCase());
        return answer("0", "", new Gson().toJson(reply));
    }

    /** Keeps the report; answers how many start-ups that device has reported. */
    private static synchronized String startup(StandInServer.Request request) {
        Map<String, String> form = request.form();
        if (!signed(form)) return answer("SignError", "bad sign", null);
        Map<String, String> report = new LinkedHashMap<>(form);
        JsonObject data = JsonParser.parseString(form.get("data")).getAsJsonObject();
        data.keySet().forEach(key -> report.put(key, data.get(key).isJsonNull() ? "" : data.get(key).getAsString()));
        startups.add(report);
        long count = startups.stream().filter(r -> String.valueOf(r.get("deviceid")).equals(report.get("deviceid"))).count();
        System.out.println("[server] start-up of " + report.get("appid") + " on device " + report.get("deviceid") + " (" + count + ")");
        return answer("0", "", "{\"startups\":" + count + "}");
    }

    private static synchronized String uploadLog(StandInServer.Request request) {
        Map<String, String> form = request.form();
        if (!signed(form)) return answer("SignError", "bad sign", null);
        JsonObject data = JsonParser.parseString(form.get("data")).getAsJsonObject();
        logs.add(data.has("log") ? data.get("log").getAsString() : "");
        return answer("0", "", System.getProperty(StandInServer.PROPERTY) + "sdkCommon/log/view?id=" + logs.size());
    }

    private static synchronized String viewLog(StandInServer.Request request) {
        String id = request.form().get("id");
        int index = id == null ? -1 : Integer.parseInt(id) - 1;
        if (index < 0 || index >= logs.size()) return answer("NotFound", "no such log", null);
        Map<String, String> log = new HashMap<>();
        log.put("log", logs.get(index));
        return new Gson().toJson(log);
    }

    /** The sign is the MD5 of the other fields, sorted, as "k=v&k=v". */
    private static boolean signed(Map<String, String> form) {
        Map<String, String> fields = new TreeMap<>(form);
        String sign = fields.remove("sign");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (text.length() > 0) text.append('&');
            text.append(field.getKey()).append('=').append(field.getValue());
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString().equals(sign) && form.get("data") != null;
        } catch (Exception e) {
            return false;
        }
    }

    private static String answer(String code, String message, String data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("rtncode", code);
        answer.put("rtnmsg", message);
        answer.put("rspdata", data == null ? "" : URLEncoder.encode(data, StandardCharsets.UTF_8));
        return new Gson().toJson(answer);
    }
}
