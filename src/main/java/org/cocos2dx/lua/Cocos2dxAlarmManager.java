/*
 * Schedules local notifications with AlarmManager and cancels them again. alarmNotify reads a JSON
 * request and converts its second-based times to milliseconds. It then sets a one-shot or
 * repeating alarm whose broadcast (action "woe_receiver", limited to this package) carries the
 * notification text and id, and records that id in SharedPreferences. cancelNotify cancels the
 * shown notification and the alarm for given ids, matching the alarm by the same action, package
 * and request code. cancelAllNotify clears every notification, cancels each alarm whose id was
 * recorded and then forgets the ids.
 */
package org.cocos2dx.lua;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

public class Cocos2dxAlarmManager {

    // The ids of scheduled alarms are kept on disk, so a later run can still cancel them all.
    private static final String ALARM_PREFS = "cocos2dx_alarm";
    /**
     * Key of the string set that holds the alarm ids as decimal strings.
     */
    private static final String ALARM_IDS = "ids";

    public Cocos2dxAlarmManager() {
    }

    public static void alarmNotify(Context context, String params) {
        // digest json
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long curTime = System.currentTimeMillis() / 1000;
        long triggerAtTime = 0;
        long triggerOffset = 0;
        long intervalAtTime = 0;
        int id = 0;
        String packageName = context.getPackageName();
        String ticker = "null";
        String title = "null";
        String text = "null";
        String tag = "noonce";
        String countTimeType = "rtc";

        try {
            // If params is not valid JSON, nothing is scheduled or recorded and the exception is
            // dropped.
            JSONObject json = new JSONObject(params);
            packageName = json.optString("packageName",packageName);
            ticker = json.optString("ticker",ticker);
            title = json.optString("title",title);
            text = json.optString("text",text);
            tag = json.optString("tag",tag);
            // Despite the key names, these values are in seconds; they are multiplied by 1000
            // below.
            triggerAtTime = json.optLong("triggerAtMillis",System.currentTimeMillis()/1000);
            triggerOffset = json.optLong("triggerOffset",0);
            intervalAtTime = json.optLong("intervalAtMillis",0);
            countTimeType = json.optString("countTimeType",countTimeType);
            triggerAtTime *= 1000;
            triggerOffset *= 1000;
            intervalAtTime *= 1000;
            id = json.optInt("id",id);

            // An offset that is not positive is ignored. For example, triggerAtMillis 100 with
            // triggerOffset 60 fires at 100000 + 60000 = 160000 ms since the epoch.
            if(triggerOffset > 0) {
                triggerAtTime += triggerOffset;
            }
            // The explicit package keeps the broadcast inside this app. Extras do not take part in
            // PendingIntent matching, so cancelNotify can find this alarm with a bare intent.
            Intent i = new Intent("woe_receiver").setPackage(context.getPackageName());

            Bundle b = new Bundle();
            b.putInt("flag",id);
            b.putString("packageName",packageName);
            b.putString("ticker",ticker);
            b.putString("title",title);
            b.putString("text",text);
            i.putExtras(b);
            PendingIntent pi = null;

            // The id is the request code, so scheduling again with the same id replaces the
            // earlier alarm and refreshes its extras. The receiver also uses the id as the
            // notification id.
            pi = PendingIntent.getBroadcast(context, id, i, PendingIntent.FLAG_UPDATE_CURRENT);

            // Only the tag "once" gives a one-shot alarm. Any other tag, including the default
            // "noonce", repeats with the given interval, which defaults to 0.
            if (tag.equals("once")) {
                am.set(AlarmManager.RTC_WAKEUP, triggerAtTime, pi);
            } else {
                am.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtTime, intervalAtTime, pi);
            }
            // The set returned by getStringSet must not be modified, so it is copied first. The
            // lock stops concurrent calls in this process from losing ids during the
            // read-modify-write.
            synchronized (Cocos2dxAlarmManager.class) {
                SharedPreferences prefs = context.getSharedPreferences(ALARM_PREFS, Context.MODE_PRIVATE);
                Set<String> ids = new HashSet<String>(prefs.getStringSet(ALARM_IDS, new HashSet<String>()));
                ids.add(String.valueOf(id));
                prefs.edit().putStringSet(ALARM_IDS, ids).apply();
            }

            long waittime = 1000 * 10;
            long triggertime = System.currentTimeMillis() + waittime;

            Log.v("MyService", "Cocos2dxAlarmManager " + (System.currentTimeMillis() - triggerAtTime));
            Log.v("MyService", "@zzz " + System.currentTimeMillis());
            Log.v("MyService", "@zzz " + triggerAtTime);
            Log.v("MyService", "@zzz " + triggerOffset);
        } catch (JSONException e) {

        }
    }

    public static void cancelAllNotify(Context context) {
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();

        Set<String> ids;
        // The ids are read and removed under the same lock that alarmNotify uses.
        synchronized (Cocos2dxAlarmManager.class) {
            SharedPreferences prefs = context.getSharedPreferences(ALARM_PREFS, Context.MODE_PRIVATE);
            ids = prefs.getStringSet(ALARM_IDS, new HashSet<String>());
            prefs.edit().remove(ALARM_IDS).apply();
        }
        try {
            // Each id is parsed back to an int. One that fails to parse ends the loop, so later
            // ids are not cancelled, although the stored set has already been removed.
            for (String alarmId : ids) {
                cancelNotify(context, Integer.parseInt(alarmId));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("MyService", "AlarmManager update was not canceled. " + e.toString());
        }
    }

    public static void cancelNotify(Context context, int id) {
        //Cancel
        NotificationManager _mgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        _mgr.cancel(id);

        //Cancel schedule
        AlarmManager am =  (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("woe_receiver").setPackage(context.getPackageName());
        // FLAG_NO_CREATE returns null when no matching alarm intent exists, so cancelling never
        // creates one. The stored id set is left unchanged.
        PendingIntent pi = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_NO_CREATE);
        if(pi != null)
            am.cancel(pi);
    }

    /**
     * Takes a JSON array of integer ids and cancels each one's notification and alarm.
     */
    public static void cancelNotify(Context context, String params) {
        //Cancel
        NotificationManager _mgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        AlarmManager am =  (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        try {
            JSONArray array = new JSONArray(params);
            for (int i = 0; i < array.length(); i++) {
                // An entry that is not an int throws here and stops processing at that index; the
                // ids before it are already cancelled.
                int id = array.getInt(i);
                //Cancel
                _mgr.cancel(id);
                //Cancel schedule
                Intent intent = new Intent("woe_receiver").setPackage(context.getPackageName());
                PendingIntent pi = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_NO_CREATE);
                if(pi != null)
                    am.cancel(pi);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
