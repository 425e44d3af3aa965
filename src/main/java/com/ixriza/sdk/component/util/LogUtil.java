/*
 * A static level field decides which messages reach android.util.Log. Each method compares the
 * level with its own priority, and the level can be changed at any time.
 */
package com.ixriza.sdk.component.util;

import android.util.Log;

/**
 * The SDK's Android log, filtered by the level the game sets (OneMTSDK.setLogLevel, an
 * android.util.Log priority).
 */
public class LogUtil {

    private static final String TAG = "IxriZaSDK";
    /**
     * VERBOSE by default, so all messages pass until a level is set.
     */
    private static int logLevel = Log.VERBOSE;

    public static void setLogLevel(@IxriZaLogLevel int level) {
        logLevel = level;
    }

    public static void d(String message) {
        d(TAG, message);
    }

    public static void d(String tag, String message) {
        // A message passes when the level is at most its priority: at WARN (5), d (3) is dropped
        // while w (5) and e (6) pass, and ASSERT + 1 (8) drops all. String.valueOf logs a null
        // message as "null".
        if (logLevel <= Log.DEBUG) Log.d(tag, String.valueOf(message));
    }

    public static void w(String message) {
        if (logLevel <= Log.WARN) Log.w(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        if (logLevel <= Log.ERROR) Log.e(TAG, String.valueOf(message));
    }

    public static String getStackTraceString(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }
}
