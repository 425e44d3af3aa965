package com.ixriza.sdk.base.http;

import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Encodes a parameter map as one field value: its JSON text, URL-encoded in UTF-8, e.g.
 * {"a":"b c"} gives %7B%22a%22%3A%22b+c%22%7D. The sign of a request is made over this text.
 */
public class HttpSignatureHelper {

    public static String encode(Map<String, Object> params) throws UnsupportedEncodingException {
        String json = new GsonBuilder().disableHtmlEscaping().create().toJson(params);
        return URLEncoder.encode(json, "UTF-8");
    }
}
