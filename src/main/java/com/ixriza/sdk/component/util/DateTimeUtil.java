package com.ixriza.sdk.component.util;

import java.util.TimeZone;

public class DateTimeUtil {

    /** The default time zone's id, e.g. "Asia/Dubai". */
    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static long getCurrentTimeBySecond() {
        return System.currentTimeMillis() / 1000;
    }
}
