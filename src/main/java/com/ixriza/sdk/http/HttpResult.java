package com.ixriza.sdk.http;

/**
 * The answer of every old-generation SDK endpoint, as Gson reads it:
 * {"rtncode":"0","rtnmsg":"...","rspdata":...}. rtncode "0" means success; rspdata is the payload
 * (often URL-encoded text, decoded by HttpResultSubscriber).
 */
public class HttpResult {

    public static final String SUCCESS_CODE = "0";

    private String rtncode;
    private String rtnmsg;
    private Object rspdata;

    public boolean isSuccess() {
        return SUCCESS_CODE.equals(rtncode);
    }

    public String getRtncode() {
        return rtncode;
    }

    public String getRtnmsg() {
        return rtnmsg;
    }

    public Object getRspdata() {
        return rspdata;
    }
}
