package com.ixriza.sdk.user.base.util;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Drops repeated clicks: a click counts only if the same tag was not clicked in the last 500 ms.
 */
public class ThrottlerFastClicksHelper {

    private static final long INTERVAL_MS = 500;
    private static final Map<String, Long> LAST_CLICKS = new HashMap<>();

    public static synchronized boolean isEffectiveClick(String tag) {
        long now = SystemClock.elapsedRealtime();
        Long last = LAST_CLICKS.get(tag);
        if (last != null && now - last < INTERVAL_MS) {
            return false;
        }
        LAST_CLICKS.put(tag, now);
        return true;
    }
}
