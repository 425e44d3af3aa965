package com.ixriza.sdk.push.common;

import android.app.Activity;
import android.content.Intent;

import com.ixriza.sdk.push.base.PushNotificationManager;

/**
 * Helpers for a tapped push notification.
 */
public class PushHelper {

    /**
     * Takes the push payload off the activity's intent once it is kept, so the same tap is not
     * taken again when the activity is recreated with that intent.
     */
    public static void resetIntent(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = activity.getIntent();
        if (intent != null) {
            intent.removeExtra(PushNotificationManager.KEY_PUSH_INFO);
        }
    }
}
