/*
 * Shares one Gson, configured to format dates as yyyy-MM-dd HH:mm:ss, and one JsonParser across
 * the library through a lazily loaded holder.
 */
package com.ixriza.ctk.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import java.util.Map;

public class JsonUtil {

    /**
     * Created once in the constructor and never replaced.
     */
    private Gson gson;
    private JsonParser jsonParser;

    public static class JsonUtilHolder {
        private final static JsonUtil INSTANCE = new JsonUtil();

        private JsonUtilHolder() {
        }

        public static JsonUtil getInstance() {
            return INSTANCE;
        }
    }

    private JsonUtil() {
        gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        jsonParser = new JsonParser();
    }

    public String toJson(Map<String, Object> value) {
        String json = "";
        try {
            // On any Throwable the stack trace is printed and json keeps its initial value.
            json = gson.toJson(value);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return json;
    }

    public static JsonUtil getInstance() {
        return JsonUtilHolder.getInstance();
    }

    public Gson getGson() {
        return gson;
    }

    public JsonParser getJsonParser() {
        return jsonParser;
    }
}
