package com.ixriza.sdk.push.base;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public class NotificationUtil {

    /**
     * Whether the user lets the app post notifications (the app's switch in the system settings,
     * and from Android 13 the notification permission).
     */
    public static boolean isNotificationEnable(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
