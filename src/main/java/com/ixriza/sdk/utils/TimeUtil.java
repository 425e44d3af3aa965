package com.ixriza.sdk.utils;

public class TimeUtil {

    /**
     * Current Unix time in whole seconds, as text.
     */
    public static String getCurrentTimeBySecond() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
