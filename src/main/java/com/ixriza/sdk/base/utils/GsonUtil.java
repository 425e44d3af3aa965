package com.ixriza.sdk.base.utils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Gson helpers for the web bridge. Text that does not parse gives null.
 */
public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            LogUtil.e("GsonUtil.fromJson: " + e);
            return null;
        }
    }

    /**
     * Makes JSON text safe to hand to a page: null becomes "{}", and the line and paragraph
     * separators, which end a JavaScript string, are escaped.
     */
    public static String escape(String json) {
        if (json == null || json.length() == 0) {
            return "{}";
        }
        return json.replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    public static Map parseToMap(String json) {
        try {
            return GSON.fromJson(json, new TypeToken<Map<String, Object>>() {
            }.getType());
        } catch (Exception e) {
            LogUtil.e("GsonUtil.parseToMap: " + e);
            return null;
        }
    }

    public static Map parseToMap(JsonObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        return GSON.fromJson(jsonObject, new TypeToken<Map<String, Object>>() {
        }.getType());
    }

    public static JsonObject parseToJsonObject(String json) {
        try {
            return new JsonParser().parse(json).getAsJsonObject();
        } catch (Exception e) {
            LogUtil.e("GsonUtil.parseToJsonObject: " + e);
            return null;
        }
    }
}
