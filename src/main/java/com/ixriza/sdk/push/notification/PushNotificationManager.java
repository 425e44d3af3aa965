/*
 * Shows a received push as a system notification: it builds it through NotificationFactory,
 * registers the notification channel on Android O and later, then posts it under the push's notify
 * id.
 */
package com.ixriza.sdk.push.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.push.R;
import com.ixriza.sdk.push.base.model.ReceivedPushData;

public class PushNotificationManager {
    public static void show(ReceivedPushData pushData){
        Notification nf = null;
        nf = NotificationFactory.create(pushData);
        if(nf != null){
            final Context context = Global.getAppContext();
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = Global.getAppContext().getString(R.string.sdk_push_notification_channel_id);
                String channelName = context.getString(R.string.sdk_push_notification_channel_name);
                NotificationChannel channel = new NotificationChannel(channelId,channelName, NotificationManager.IMPORTANCE_DEFAULT);
                // Creating a channel that already exists is allowed by the platform, so this runs
                // on every show.
                nm.createNotificationChannel(channel);
            }
            // A later push with the same notify id replaces this notification instead of adding a
            // new one.
            nm.notify(pushData.getNotifyId(),nf);
        }
    }

}
