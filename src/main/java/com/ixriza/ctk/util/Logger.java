package com.ixriza.ctk.util;

import android.util.Log;

import com.ixriza.ctk.CTKLibrary;

/**
 * CTK's log: debug lines only in a debug build, errors always.
 */
public class Logger {

    private static final String TAG = "CTK";

    public static void debug(String message) {
        if (CTKLibrary.getInstance().isDebug()) {
            Log.d(TAG, message);
        }
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static String getStackTrace(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }
}
