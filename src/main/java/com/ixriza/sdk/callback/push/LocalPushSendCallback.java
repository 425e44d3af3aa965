package com.ixriza.sdk.callback.push;

/**
 * The answer to IxriZaPush.addLocalNotification: whether the local notification was scheduled.
 */
public interface LocalPushSendCallback {
    void onSendSuccess(int notificationId);

    void onSendFailed(int notificationId, String message);
}
