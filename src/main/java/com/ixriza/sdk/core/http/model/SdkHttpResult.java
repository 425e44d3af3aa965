package com.ixriza.sdk.core.http.model;

/**
 * The SDK servers' answer: a return code ("0" on success), its message, and the data, a
 * URL-encoded string.
 */
public class SdkHttpResult {

    private String rtncode;
    private String rtnmsg;
    private Object rspdata;

    public boolean isSuccess() {
        return "0".equals(rtncode);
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
