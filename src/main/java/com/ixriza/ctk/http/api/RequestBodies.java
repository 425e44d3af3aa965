package com.ixriza.ctk.http.api;

import com.google.gson.Gson;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * JSON bodies for ReportApi: a null map sends an empty object.
 */
public class RequestBodies {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static RequestBody create(Map<String, Object> params, Gson gson) {
        String json = params == null || gson == null ? "{}" : gson.toJson(params);
        return RequestBody.create(JSON, json);
    }
}
