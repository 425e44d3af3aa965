/*
 * Stand-in for the SDK's report server (the data module's data.base.http services): the ad
 * endpoints (launch, activate, login, online, guide, event, error, emulator, channel), the
 * big-data table rows and the signed business report. Each report is stored and printed with its
 * fields; signed reports are checked the way the SDK signs them and refused when the sign is
 * wrong. Adjust's servers can't be had either: Adjust is kept in its offline mode, so it keeps
 * its packages on the device and sends nothing.
 */
package server;

import com.adjust.sdk.Adjust;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixriza.sdk.utils.MD5Util;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.cocos2dx.lua.TargetConfigure;

public class ReportRoutes {
    private static final String[] AD_REPORTS = {"launch", "activate", "login", "online", "guide", "event", "error",
            "emulator", "channel"};

    /** Every report taken, by endpoint ("ad/launch", "ad/bigdata", "report/datereport", ...). */
    private static final Map<String, List<Map<String, String>>> reports = new LinkedHashMap<>();

    public static void register() {
        Adjust.setOfflineMode(true);
        for (String name : AD_REPORTS) {
            String endpoint = "ad/" + name;
            StandInServer.route(endpoint, request -> take(endpoint, request.form()));
        }
        // One row of a big-data table, JSON, signed over its other fields in key order.
        StandInServer.route("ad/bigdata", request -> {
            Map<String, String> row = new TreeMap<>();
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(request.text()).getAsJsonObject().entrySet()) {
                row.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
            StringBuilder signed = new StringBuilder();
            for (Map.Entry<String, String> e : row.entrySet()) {
                if (e.getKey().equals("sign")) continue;
                if (signed.length() > 0) signed.append('&');
                signed.append(e.getKey()).append('=').append(e.getValue());
            }
            String key = appKey(row.get("appid"));
            if (key == null || !MD5Util.ONEMD5(signed + key).equals(row.get("sign"))) {
                return refuse("ad/bigdata", row);
            }
            return take("ad/bigdata", row);
        });
        // The business report: appid, name, body (URL-encoded JSON), timestamp and
        // sign = MD5("appid=..&body=..&timestamp=.." + app key).
        StandInServer.route("report/datereport", request -> {
            Map<String, String> fields = request.form();
            String key = appKey(fields.get("appid"));
            String signed = "appid=" + fields.get("appid") + "&body=" + fields.get("body")
                    + "&timestamp=" + fields.get("timestamp");
            if (key == null || !MD5Util.ONEMD5(signed + key).equals(fields.get("sign"))) {
                return refuse("report/datereport", fields);
            }
            fields.put("body", URLDecoder.decode(fields.get("body"), StandardCharsets.UTF_8));
            return take("report/datereport", fields);
        });
    }

    /** The reports taken at one endpoint, in order of arrival. */
    public static synchronized List<Map<String, String>> reports(String endpoint) {
        List<Map<String, String>> taken = reports.get(endpoint);
        return taken == null ? new ArrayList<>() : new ArrayList<>(taken);
    }

    /** The rows taken for one big-data event name. */
    public static synchronized List<Map<String, String>> bigDataRows(String eventName) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> row : reports("ad/bigdata")) {
            if (eventName.equals(row.get("eventname"))) rows.add(row);
        }
        return rows;
    }

    /** The app registered with this server: the one this build is configured as. */
    private static String appKey(String appId) {
        return appId != null && appId.equals(TargetConfigure.getAppID()) ? TargetConfigure.getAppKey() : null;
    }

    /** Stores the report and answers success with its number at that endpoint. */
    private static synchronized String take(String endpoint, Map<String, String> fields) {
        List<Map<String, String>> taken = reports.computeIfAbsent(endpoint, k -> new ArrayList<>());
        taken.add(fields);
        System.out.println("[report] " + endpoint + " " + fields);
        return answer("0", "success", String.valueOf(taken.size()));
    }

    private static String refuse(String endpoint, Map<String, String> fields) {
        System.out.println("[report] " + endpoint + " refused, wrong sign: " + fields);
        return answer("1003", "sign error", "");
    }

    private static String answer(String code, String message, String data) {
        JsonObject result = new JsonObject();
        result.addProperty("rtncode", code);
        result.addProperty("rtnmsg", message);
        result.addProperty("rspdata", data);
        return result.toString();
    }
}
