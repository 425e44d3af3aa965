package com.ixriza.sdk.utils;

public class LeEcoUtil {

    /**
     * True on LeEco's system, which sets ro.letv.release.version.
     */
    public static boolean isLeEco() {
        return !StringUtil.isEmpty(SystemPropertyReader.get("ro.letv.release.version"));
    }
}
