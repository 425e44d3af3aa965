package com.ixriza.sdk.web.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

/**
 * One request of a page's script to SocialJsInterface.request(action, data), e.g.
 * {"callbackId":"7","params":{"key":"k"}}. The answer is the same object with the request's
 * "params" taken out and the result put under "rspData", so the page matches it to its request by
 * whatever fields it sent.
 */
public class JsRequestDataWrapper {
    private static final String KEY_PARAMS = "params";
    private static final String KEY_RSP_DATA = "rspData";
    private static final Gson GSON = new Gson();

    private final JsonObject mData;

    private JsRequestDataWrapper(JsonObject data) {
        mData = data;
    }

    /**
     * Null when the text is not a JSON object.
     */
    public static JsRequestDataWrapper fromJson(String json) {
        try {
            JsonElement element = new JsonParser().parse(json);
            return element.isJsonObject() ? new JsRequestDataWrapper(element.getAsJsonObject()) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The request's parameters as JSON text (a string parameter as it is), null when there are
     * none.
     */
    public String getParams() {
        JsonElement params = mData.get(KEY_PARAMS);
        if (params == null || params.isJsonNull()) {
            return null;
        }
        return params.isJsonPrimitive() ? params.getAsString() : params.toString();
    }

    public void setParams(String params) {
        if (params == null) {
            mData.remove(KEY_PARAMS);
        } else {
            mData.addProperty(KEY_PARAMS, params);
        }
    }

    public void setRspData(Map rspData) {
        mData.add(KEY_RSP_DATA, GSON.toJsonTree(rspData));
    }

    public String toJson() {
        return GSON.toJson(mData);
    }
}
