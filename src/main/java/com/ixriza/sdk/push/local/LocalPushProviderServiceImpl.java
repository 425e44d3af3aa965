/*
 * Schedules, finds and removes local notifications by the caller's integer id, and passes local
 * push data to registered callbacks. Scheduling builds a broadcast PendingIntent whose request
 * code is the id and sets an alarm with it. Finding and removing rebuild the same intent with
 * FLAG_NO_CREATE through pending(), which matches the alarm's PendingIntent because extras take no
 * part in intent matching. A notification counts as delivered while it is shown in the local
 * channel, and as pending while its PendingIntent still exists.
 */
package com.ixriza.sdk.push.local;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixriza.sdk.callback.push.LocalPushHandleCallback;
import com.ixriza.sdk.callback.push.LocalPushQueryCallback;
import com.ixriza.sdk.callback.push.LocalPushSendCallback;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.push.base.PushNotificationManager;
import com.ixriza.sdk.service.provider.LocalPushProviderService;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Local notifications: each is an alarm that fires LocalPushReceiver after the trigger's delay,
 * which posts it (PushNotificationManager.notifyLocal) or, while the game is on screen, hands its
 * data to the callbacks registered here.
 * <p>
 * Content keys: "title", "body", "data" (the text the game gets back; it travels in the push's
 * custom info, so it may hold no '&' or '='). Trigger keys: "timeInterval" (seconds from now) and
 * "repeats" (every timeInterval seconds).
 */
@Route(path = "/omt_sdk_push_local/action")
public class LocalPushProviderServiceImpl implements LocalPushProviderService {

    /**
     * Copy-on-write, so onHandleMessage can iterate while callbacks are being added or removed.
     */
    private final List<LocalPushHandleCallback> callbacks = new CopyOnWriteArrayList<>();

    @Override
    public void init(Context context) {
    }

    @Override
    public void sendPushMessage(int notificationId, Map<String, Object> contentMap, Map<String, Object> triggerConfigMap,
                                LocalPushSendCallback callback) {
        Context context = IxriZaCore.getApplicationContext();
        String title = text(contentMap, "title");
        String body = text(contentMap, "body");
        // Either a title or a body is enough; with neither, or before the SDK has a context,
        // nothing is scheduled and the reason goes to the callback.
        if (context == null || (TextUtils.isEmpty(title) && TextUtils.isEmpty(body))) {
            if (callback != null) {
                callback.onSendFailed(notificationId, context == null ? "SDK not initialised" : "no title or body");
            }
            return;
        }
        long intervalMillis = 0;
        boolean repeats = false;
        if (triggerConfigMap != null) {
            Object interval = triggerConfigMap.get("timeInterval");
            // timeInterval is in seconds and may be fractional: 1.5 gives 1500 ms. A missing value
            // gives 0, which fires at once, and a value that does not parse as a number throws
            // NumberFormatException.
            intervalMillis = interval == null ? 0 : (long) (Double.parseDouble(String.valueOf(interval)) * 1000);
            // Only a value whose text is "true", in any case, turns repeating on; a missing key
            // reads as "null" and gives false.
            repeats = Boolean.parseBoolean(String.valueOf(triggerConfigMap.get("repeats")));
        }
        // The receiver is told it repeats only when the alarm really repeats, so a one-off alarm's
        // PendingIntent is cancelled after it fires.
        Intent intent = LocalPushReceiver.intent(context, notificationId)
                .putExtra(LocalPushReceiver.EXTRA_TITLE, title)
                .putExtra(LocalPushReceiver.EXTRA_BODY, body)
                .putExtra(LocalPushReceiver.EXTRA_DATA, text(contentMap, "data"))
                .putExtra(LocalPushReceiver.EXTRA_REPEATS, repeats && intervalMillis > 0);
        // With FLAG_UPDATE_CURRENT, sending again with an id already in use rewrites that
        // PendingIntent's extras, and the alarm set with it replaces the earlier one, so the id is
        // rescheduled rather than doubled.
        PendingIntent operation = PendingIntent.getBroadcast(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long triggerAt = System.currentTimeMillis() + intervalMillis;
        // Repeating needs a positive interval: timeInterval 60 with repeats true fires in a minute
        // and every minute after.
        if (repeats && intervalMillis > 0) {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAt, intervalMillis, operation);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, operation);
        }
        if (callback != null) {
            // Success means the alarm is set, not that anything was shown.
            callback.onSendSuccess(notificationId);
        }
    }

    @Override
    public void findLocalNotification(List<Integer> notificationIds, boolean onlyDelivered, LocalPushQueryCallback callback) {
        Context context = IxriZaCore.getApplicationContext();
        // With no callback, context or id list, it returns without an answer.
        if (callback == null || context == null || notificationIds == null) {
            return;
        }
        // Keeps the ids in the order given; a repeated id yields one entry.
        Map<Integer, Integer> states = new LinkedHashMap<>();
        for (Integer id : notificationIds) {
            int state = LocalPushQueryCallback.STATE_NOT_FOUND;
            // Delivered wins over pending; with onlyDelivered the alarm is not checked, so an id
            // that is scheduled but not yet shown reports not found.
            if (isDelivered(context, id)) {
                state = LocalPushQueryCallback.STATE_DELIVERED;
            } else if (!onlyDelivered && pending(context, id) != null) {
                state = LocalPushQueryCallback.STATE_PENDING;
            }
            states.put(id, state);
        }
        callback.onQueryResult(states);
    }

    @Override
    public void removeLocalPush(List<Integer> notificationIds, int removeType) {
        Context context = IxriZaCore.getApplicationContext();
        if (context == null || notificationIds == null) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Integer id : notificationIds) {
            // REMOVE_DELIVERED keeps the alarm and REMOVE_PENDING keeps the shown notification;
            // any other type removes both.
            if (removeType != REMOVE_DELIVERED) {
                PendingIntent operation = pending(context, id);
                if (operation != null) {
                    alarmManager.cancel(operation);
                    // Cancelling the PendingIntent as well makes pending() return null afterwards,
                    // so queries stop reporting the id as pending.
                    operation.cancel();
                }
            }
            if (removeType != REMOVE_PENDING) {
                // Cancels the notification posted under this id with no tag.
                notificationManager.cancel(id);
            }
        }
    }

    @Override
    public void registerDidReceiveLocalMessageCallback(LocalPushHandleCallback callback) {
        // A null callback, or one already in the list, is ignored.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public void removeReceiveLocalMessageCallback(LocalPushHandleCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void onHandleMessage(String data) {
        // Each callback gets the data, in registration order.
        for (LocalPushHandleCallback callback : callbacks) {
            callback.onHandleMessage(data);
        }
    }

    /**
     * With FLAG_NO_CREATE this returns the existing PendingIntent for the id, or null, and never
     * creates one.
     */
    static PendingIntent pending(Context context, int notificationId) {
        return PendingIntent.getBroadcast(context, notificationId, LocalPushReceiver.intent(context, notificationId),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
    }

    private static boolean isDelivered(Context context, int notificationId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String localChannel = PushNotificationManager.getChannelIdOfLocal(context);
        for (StatusBarNotification shown : manager.getActiveNotifications()) {
            // The channel check stops a notification outside the local channel that shares the id
            // from counting.
            if (shown.getId() == notificationId && localChannel.equals(shown.getNotification().getChannelId())) {
                return true;
            }
        }
        return false;
    }

    private static String text(Map<String, Object> map, String key) {
        // A null map or a missing key gives an empty string; other values become their text, so 5
        // becomes "5".
        Object value = map == null ? null : map.get(key);
        return value == null ? "" : String.valueOf(value);
    }
}
