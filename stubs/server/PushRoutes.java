/*
 * Stand-in for the push servers' endpoints (old generation under "push/", new generation under
 * "sdkPush/"): device registration with its push token, the report that a push was opened, and the
 * player's push switches. Answers come from the request and from the devices, opens and switches
 * kept here.
 */
package server;

import static server.StandInServer.answer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PushRoutes {
    /** Registered devices by device id: the last user and token each was registered with. */
    private static final Map<String, Map<String, String>> devices = new LinkedHashMap<>();
    /** Push switches by player, then by push type: 1 on, 0 off. */
    private static final Map<String, Map<String, Integer>> switches = new LinkedHashMap<>();
    private static final List<Map<String, String>> opens = new ArrayList<>();

    public static void register() {
        for (String base : new String[]{"/push/", "/sdkPush/"}) {
            StandInServer.route(base + "device/register", PushRoutes::registerDevice);
            StandInServer.route(base + "message/open", PushRoutes::messageOpen);
        }
        StandInServer.route("/sdkPush/switch/set", PushRoutes::setSwitch);
        StandInServer.route("/sdkPush/switch/get", PushRoutes::getSwitch);
    }

    private static synchronized String registerDevice(StandInServer.Request request) {
        Map<String, String> fields = fields(request);
        String userId = fields.getOrDefault("userid", "");
        String token = fields.getOrDefault("devicetoken", "");
        String deviceId = fields.getOrDefault("deviceid", "");
        if (userId.isEmpty() || token.isEmpty()) {
            return answer("1001", "userid and devicetoken are required", null);
        }
        Map<String, String> device = new LinkedHashMap<>();
        device.put("deviceid", deviceId);
        device.put("userid", userId);
        device.put("devicetoken", token);
        devices.put(deviceId, device);
        return answer("0", "", device);
    }

    private static synchronized String messageOpen(StandInServer.Request request) {
        Map<String, String> fields = fields(request);
        String msgInfo = fields.getOrDefault("msginfo", "");
        if (msgInfo.isEmpty()) {
            return answer("1001", "msginfo is required", null);
        }
        Map<String, String> open = new LinkedHashMap<>();
        open.put("userid", fields.getOrDefault("userid", ""));
        open.put("deviceid", fields.getOrDefault("deviceid", ""));
        open.put("devicetoken", fields.getOrDefault("devicetoken", ""));
        open.put("msginfo", msgInfo);
        opens.add(open);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("opened", opens.size());
        return answer("0", "", data);
    }

    private static synchronized String setSwitch(StandInServer.Request request) {
        Map<String, String> fields = fields(request);
        String player = fields.getOrDefault("gameUid", "");
        String type = fields.getOrDefault("type", "");
        if (player.isEmpty() || type.isEmpty()) {
            return answer("1001", "gameUid and type are required", null);
        }
        int status = "1".equals(fields.get("status")) ? 1 : 0;
        switches.computeIfAbsent(player, p -> new LinkedHashMap<>()).put(type, status);
        return answer("0", "", null);
    }

    private static synchronized String getSwitch(StandInServer.Request request) {
        String player = fields(request).getOrDefault("gameUid", "");
        if (player.isEmpty()) {
            return answer("1001", "gameUid is required", null);
        }
        List<Map<String, Object>> resultList = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : switches.getOrDefault(player, new LinkedHashMap<>()).entrySet()) {
            Map<String, Object> one = new LinkedHashMap<>();
            one.put("type", entry.getKey());
            one.put("status", entry.getValue());
            resultList.add(one);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("resultList", resultList);
        return answer("0", "", data);
    }

    /** The form's fields; the new generation's fields come as JSON in its "data" field. */
    private static Map<String, String> fields(StandInServer.Request request) {
        Map<String, String> fields = request.form();
        String data = fields.get("data");
        if (data != null && data.startsWith("{")) {
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(data).getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                fields.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
        return fields;
    }
}
