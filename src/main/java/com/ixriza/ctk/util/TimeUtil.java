package com.ixriza.ctk.util;

/**
 * The device's time in milliseconds; the server's offset to it is ConfigManager's.
 */
public class TimeUtil {

    public static long currentTime() {
        return System.currentTimeMillis();
    }
}
