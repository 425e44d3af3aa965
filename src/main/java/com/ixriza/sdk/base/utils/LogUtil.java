package com.ixriza.sdk.base.utils;

import android.util.Log;

/**
 * The SDK's log lines, all under one tag.
 */
public class LogUtil {

    private static final String TAG = "IxriZaSDK";
    private static boolean enable = true;

    /** Debug lines are written only while enabled; errors always are. */
    public static void setLogEnable(boolean value) {
        enable = value;
    }

    public static void d(String msg) {
        if (enable) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
