package com.ixriza.sdk.push.local;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.ixriza.sdk.push.base.PushNotificationManager;
import com.ixriza.sdk.push.base.model.ReceivedPushData;

/**
 * Fired by the alarm of a local notification (LocalPushProviderServiceImpl.sendPushMessage): hands
 * it to PushNotificationManager.notifyLocal, its data in the payload's custom info. A one-off
 * notification's alarm is then gone, so it no longer counts as scheduled.
 */
public class LocalPushReceiver extends BroadcastReceiver {
    static final String ACTION = "com.ixriza.sdk.push.local.NOTIFY";
    static final String EXTRA_ID = "notificationId";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_BODY = "body";
    static final String EXTRA_DATA = "data";
    static final String EXTRA_REPEATS = "repeats";

    /** The intent of a local notification's alarm (its PendingIntent's request code is the id). */
    static Intent intent(Context context, int notificationId) {
        return new Intent(context, LocalPushReceiver.class).setAction(ACTION).putExtra(EXTRA_ID, notificationId);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int id = intent.getIntExtra(EXTRA_ID, 0);
        if (!intent.getBooleanExtra(EXTRA_REPEATS, false)) {
            PendingIntent operation = LocalPushProviderServiceImpl.pending(context, id);
            if (operation != null) {
                operation.cancel();
            }
        }
        JsonObject u = new JsonObject();
        u.addProperty("custom", "local://action=local&data=" + intent.getStringExtra(EXTRA_DATA));
        ReceivedPushData data = new ReceivedPushData(intent.getStringExtra(EXTRA_TITLE),
                intent.getStringExtra(EXTRA_BODY), u.toString(), id);
        PushNotificationManager.notifyLocal(context, data);
    }
}
