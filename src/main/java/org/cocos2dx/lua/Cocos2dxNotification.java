/*
 * Builds and posts one notification under the given id. On Android O and later it first registers
 * the channel named in resources, because builders there take a channel id. A tap opens the
 * package's launch activity; a package without one gets a notification with no tap action.
 */
package org.cocos2dx.lua;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.and.wareternal.R;

/** Posts the local notification that Cocos2dxAlarmManager scheduled; a tap opens the game. */
public class Cocos2dxNotification {
    public static void doNotify(Context context, String packageName, String ticker, String title, String text, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = context.getString(R.string.sdk_push_notification_channel_id);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not add a second one, so this runs on
            // every call.
            manager.createNotificationChannel(new NotificationChannel(channelId,
                    context.getString(R.string.sdk_push_notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        builder.setSmallIcon(R.drawable.pw_notification)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true);
        if (launch != null) {
            // The notification id doubles as the request code, so each id keeps its own
            // PendingIntent, and FLAG_UPDATE_CURRENT refreshes it when an id is reused.
            builder.setContentIntent(PendingIntent.getActivity(context, id, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(id, builder.build());
    }
}
