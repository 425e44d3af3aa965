package com.ixriza.ctk.http;

import com.google.gson.JsonElement;

/**
 * Every CTK reply: code 0 is success, data carries the answer.
 */
public class HttpResultModel {
    private int code;
    private String msg;
    private JsonElement data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public JsonElement getData() {
        return data;
    }
}
