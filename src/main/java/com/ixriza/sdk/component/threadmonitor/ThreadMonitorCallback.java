package com.ixriza.sdk.component.threadmonitor;

import java.util.Map;

/**
 * Hears the thread monitor: the process went over its thread threshold (what was seen), or
 * counting failed.
 */
public interface ThreadMonitorCallback {
    void onLimitTriggered(Map<String, Object> eventInfo);

    void onError(Throwable throwable);
}
