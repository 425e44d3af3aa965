/*
 * Wraps one shared Gson instance for three conversions: text to a JsonObject, any object to JSON
 * text, and any object to a generic map through a JSON round trip.
 */
package com.ixriza.sdk.core.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * JSON helpers on Gson. Unparsable input gives null.
 */
public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static JsonObject parseToJsonObject(String json) {
        try {
            // Malformed JSON throws and the catch turns it into null; valid JSON that is not an
            // object, such as an array, also gives null.
            JsonElement element = JsonParser.parseString(json);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static String toJsonStr(Object object) {
        return GSON.toJson(object);
    }

    /** The object's fields as a map, nested objects as maps. */
    public static Map<String, Object> parseToMap(Object object) {
        try {
            return GSON.fromJson(GSON.toJson(object), new TypeToken<Map<String, Object>>() {}.getType());
        } catch (Exception e) {
            return null;
        }
    }
}
