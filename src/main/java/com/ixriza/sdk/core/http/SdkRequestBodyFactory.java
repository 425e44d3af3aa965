package com.ixriza.sdk.core.http;

import com.google.gson.GsonBuilder;
import com.ixriza.sdk.core.IxriZaCore;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Bodies of the SDK's requests: a form whose fields are the common parameters (app id, channel,
 * platform, versions, language, time), the caller's header parameters, "data" (the caller's
 * parameters as JSON, URL-encoded) and "sign" over all of them as the server decodes them
 * (SdkHttpUtil.sign).
 */
public class SdkRequestBodyFactory {

    public static RequestBody createRequestBody(Map<String, Object> params) {
        return createRequestBody(new HashMap<String, Object>(), params, true);
    }

    /**
     * @param withPlayer whether the player and server the game reported online go with the header
     */
    public static RequestBody createRequestBody(Map<String, Object> headerParams, Map<String, Object> bodyParams, boolean withPlayer) {
        Map<String, Object> header = new HashMap<>(headerParams);
        if (withPlayer && IxriZaCore.getGamePlayerId() != null) {
            header.put("gameuid", IxriZaCore.getGamePlayerId());
        }
        return createBaseRequestBody(header, encode(new GsonBuilder().disableHtmlEscaping().create().toJson(bodyParams)));
    }

    /** For the account servers: the same form, with the game language in the header. */
    public static RequestBody createRequestBodyForUC(Map<String, Object> params) {
        Map<String, Object> header = new HashMap<>();
        header.put("lang", IxriZaCore.getGameLanguageStr());
        return createRequestBody(header, params, false);
    }

    /**
     * @param contentStr the body's content, already URL-encoded; sent as "data"
     */
    public static RequestBody createBaseRequestBody(Map<String, Object> addParams, String contentStr) {
        Map<String, Object> fields = new TreeMap<>();
        fields.put("appid", IxriZaCore.getGameAppId());
        fields.put("channel", IxriZaCore.getGameChannel());
        fields.put("platform", "android");
        fields.put("sdkversion", IxriZaCore.getSdkVersion());
        fields.put("lang", IxriZaCore.getGameLanguageStr());
        fields.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        if (addParams != null) {
            fields.putAll(addParams);
        }
        // The sign is over the values as the server reads them, so over the decoded content.
        fields.put("data", decode(contentStr == null ? "" : contentStr));
        fields.put("sign", SdkHttpUtil.sign(fields));
        fields.put("data", contentStr == null ? "" : contentStr);
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            String value = field.getValue() == null ? "" : String.valueOf(field.getValue());
            if ("data".equals(field.getKey())) {
                form.addEncoded(field.getKey(), value);
            } else {
                form.add(field.getKey(), value);
            }
        }
        return form.build();
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
