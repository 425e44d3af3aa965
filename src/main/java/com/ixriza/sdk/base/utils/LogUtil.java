package com.ixriza.sdk.base.utils;

import android.util.Log;

/**
 * The SDK's log lines, all under one tag.
 */
public class LogUtil {

    private static final String TAG = "IxriZaSDK";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
