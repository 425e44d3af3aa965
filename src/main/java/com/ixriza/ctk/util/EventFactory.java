package com.ixriza.ctk.util;

import com.ixriza.ctk.CTKLibrary;
import com.ixriza.ctk.data.ConfigManager;
import com.ixriza.ctk.data.JsonUtil;
import com.ixriza.ctk.model.DeviceModel;
import com.ixriza.ctk.model.EventModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Packs an event: the device's fields, the fixed params, the GL info, the event's name, its time on
 * the server's clock, and its own args.
 */
public class EventFactory {

    public static Map<String, Object> createEventMap(String eventName, Map<String, Object> args) {
        CTKLibrary library = CTKLibrary.getInstance();
        Map<String, Object> map = new HashMap<>(DeviceModel.getInstance().getDeviceModelMap());
        map.putAll(library.getLogReportFixedParams());
        map.put("glrender", library.getGlRender());
        map.put("glvendor", library.getGlVendor());
        map.put("glversion", library.getGlVersion());
        map.put("eventname", eventName);
        map.put("logtime", TimeUtil.currentTime() + ConfigManager.getInstance().getServerTimeOffset());
        map.put("eventargs", args);
        return map;
    }

    public static EventModel createEvent(String eventName, Map<String, Object> args) {
        return new EventModel(JsonUtil.getInstance().getGson().toJson(createEventMap(eventName, args)));
    }
}
