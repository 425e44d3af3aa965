package com.ixriza.sdk.base.http;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Form bodies (application/x-www-form-urlencoded) of the old-generation endpoints. Values are sent
 * as their text; a null value is sent as "".
 */
public class RequestBodyFactory {

    /**
     * The common fields followed by the request's own fields; where params repeats a common key,
     * the value in params wins.
     */
    public static RequestBody createRequestBody(Map<String, Object> common, Map<String, Object> params) {
        Map<String, Object> all = new LinkedHashMap<>();
        if (common != null) {
            all.putAll(common);
        }
        if (params != null) {
            all.putAll(params);
        }
        return createRequestBodyOriginal(all);
    }

    /**
     * The fields exactly as given, with nothing added.
     */
    public static RequestBody createRequestBodyOriginal(Map<String, Object> params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object value = entry.getValue();
                builder.add(entry.getKey(), value == null ? "" : String.valueOf(value));
            }
        }
        return builder.build();
    }
}
