package com.ixriza.sdk.callback.push;

import java.util.Map;

/**
 * The answer to IxriZaPush.findLocalNotification: for each asked id, its state (the
 * LocalPushQueryCallback.STATE_* values).
 */
public interface LocalPushQueryCallback {
    /** Not scheduled, or already shown and gone. */
    int STATE_NOT_FOUND = 0;
    /** Scheduled, not shown yet. */
    int STATE_PENDING = 1;
    /** Shown and still in the notification bar. */
    int STATE_DELIVERED = 2;

    void onQueryResult(Map<Integer, Integer> states);
}
