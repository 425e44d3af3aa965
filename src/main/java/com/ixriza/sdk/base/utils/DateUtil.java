package com.ixriza.sdk.base.utils;

import java.util.TimeZone;

public class DateUtil {

    /**
     * The device's time zone id, e.g. "Asia/Dubai".
     */
    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }
}
