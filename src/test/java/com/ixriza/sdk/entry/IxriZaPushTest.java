/*
 * Drives IxriZaPush under Robolectric and checks its results through shadows of the notification,
 * alarm and activity services. Before every test, StandInServer is started ahead of
 * IxriZaCore.init on the Robolectric application. The authorization test flips the shadow
 * notification setting around a permission request. The local-notification test schedules an
 * alarm, fires it and idles the main looper so the notification is posted, then removes it. The
 * switch test sets a push switch and reads it back, polling with await until each callback has
 * arrived, and the state helper turns the callback-based findLocalNotification into a plain return
 * value.
 */
package com.ixriza.sdk.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.ixriza.sdk.callback.push.LocalPushQueryCallback;
import com.ixriza.sdk.callback.push.LocalPushSendCallback;
import com.ixriza.sdk.callback.push.PushSwitchCallback;
import com.ixriza.sdk.callback.push.QueryPushSwitchCallback;
import com.ixriza.sdk.callback.push.bean.PushSwitchInfo;
import com.ixriza.sdk.component.permission.OnPermissionResultListener;
import com.ixriza.sdk.component.permission.PermissionRequestActivity;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.service.provider.LocalPushProviderService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.StandInServer;

/** The new generation's push calls, as UserSDKManager makes them. */
@RunWith(RobolectricTestRunner.class)
public class IxriZaPushTest {
    /**
     * The core's application context, read after init so it is the context IxriZaCore hands out;
     * system services are taken from it.
     */
    private Context context;
    /**
     * Its shadow is used both to switch the notification setting on and off and to read posted
     * notifications by id.
     */
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, and always ahead of IxriZaCore.init.
        StandInServer.startForApp();
        IxriZaCore.init(RuntimeEnvironment.getApplication());
        context = IxriZaCore.getApplicationContext();
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void authorizationStateFollowsTheNotificationSettingAndTheRequest() {
        // With notifications disabled and no request made yet, the state reads as not determined.
        shadowOf(notifications).setNotificationsEnabled(false);
        assertEquals(IxriZaPush.PUSH_AUTHORIZATION_NOTDETERMINED, IxriZaPush.pushAuthorizationState());

        final List<String> answers = new ArrayList<>();
        OnPermissionResultListener listener = new OnPermissionResultListener() {
            @Override
            public void onGranted() {
                answers.add("granted");
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                answers.add("denied");
            }
        };
        // The first request asks the user; later ones answer from the permission at once.
        IxriZaPush.requestNotificationPermission(context, listener);
        // The first request starts PermissionRequestActivity on the application; the test reads
        // that intent from the application's shadow, not from the listener.
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PermissionRequestActivity.class.getName(), asked.getComponent().getClassName());
        // Asked but still disabled moves the state from not determined to restricted.
        assertEquals(IxriZaPush.PUSH_AUTHORIZATION_RESTRICTED, IxriZaPush.pushAuthorizationState());
        IxriZaPush.requestNotificationPermission(context, listener);
        // After two calls there is a single "denied", so the first call left no answer while its
        // request screen was never run.
        assertEquals("[denied]", answers.toString());

        shadowOf(notifications).setNotificationsEnabled(true);
        // Enabling notifications is by itself enough for accepted, whatever was requested before.
        assertEquals(IxriZaPush.PUSH_AUTHORIZATION_ACCEPTED, IxriZaPush.pushAuthorizationState());
    }

    @Test
    public void notificationSettingsOpenOnTheAppsPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        IxriZaPush.openPushNotificationsSettings(activity);
        // The intent is read from the activity's shadow, so the settings screen must be started
        // from the activity passed in.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, opened.getAction());
        assertEquals(activity.getPackageName(), opened.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void localNotificationIsScheduledShownFoundAndRemoved() {
        final List<String> sent = new ArrayList<>();
        Map<String, Object> content = new HashMap<>();
        content.put("title", "Harvest");
        content.put("body", "Your farms are full");
        content.put("data", "farm");
        Map<String, Object> trigger = new HashMap<>();
        // An interval of 3600 yields an alarm more than 3,500,000 ms ahead, as asserted below:
        // 3600 s is 3,600,000 ms, which leaves 100 s of slack for the test's own run time.
        trigger.put("timeInterval", 3600);
        IxriZaPush.addLocalNotification(5, content, trigger, new LocalPushSendCallback() {
            @Override
            public void onSendSuccess(int notificationId) {
                sent.add("ok " + notificationId);
            }

            @Override
            public void onSendFailed(int notificationId, String message) {
                sent.add("failed " + message);
            }
        });
        // The success callback has already run with id 5 when addLocalNotification returns, so no
        // polling is needed here.
        assertEquals("[ok 5]", sent.toString());
        assertEquals(LocalPushQueryCallback.STATE_PENDING, state(5));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // Peeking leaves the alarm scheduled; fireAlarm then delivers it as the system would at
        // trigger time.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis() + 3500_000);
        alarms.fireAlarm(alarm);
        // Idling the main looper runs the work the fired alarm posted, so the notification exists
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = shadowOf(notifications).getNotification(5);
        assertEquals("Harvest", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your farms are full", shown.extras.getString(Notification.EXTRA_TEXT));
        // Showing the notification moves its state from pending to delivered.
        assertEquals(LocalPushQueryCallback.STATE_DELIVERED, state(5));

        // REMOVE_ALL clears both the shown notification and its record, so the query afterwards
        // answers not found.
        IxriZaPush.removeLocalNotification(Arrays.asList(5), LocalPushProviderService.REMOVE_ALL);
        assertNull(shadowOf(notifications).getNotification(5));
        assertEquals(LocalPushQueryCallback.STATE_NOT_FOUND, state(5));
    }

    @Test
    public void pushSwitchIsSetAndReadBackFromTheServer() throws Exception {
        // Puts a player online first; both switch calls below are made while this player is
        // online.
        IxriZaCore.gameOnline("Knight", "g7", "s1", "0", "1.0");
        final List<String> results = new ArrayList<>();
        IxriZaPush.setPushSwitch("guild", false, new PushSwitchCallback() {
            @Override
            public void onPushSwitchSuccess() {
                results.add("set");
            }

            @Override
            public void onPushSwitchFailed(Map errorMap) {
                results.add("set failed " + errorMap);
            }
        });
        // Waits for the set callback before querying, so the read-back sees the value just stored.
        await(results, 1);
        IxriZaPush.getPushSwitch(new QueryPushSwitchCallback() {
            @Override
            public void onQuerySuccess(List<PushSwitchInfo> switchList) {
                for (PushSwitchInfo info : switchList) {
                    results.add(info.getType() + "=" + info.getStatus());
                }
            }

            @Override
            public void onQueryFailed(Map errorMap) {
                results.add("get failed " + errorMap);
            }
        });
        await(results, 2);
        // The false passed to setPushSwitch comes back as status 0, and guild is the only switch
        // in the list.
        assertEquals("[set, guild=0]", results.toString());
    }

    /**
     * Relies on findLocalNotification calling back before it returns; otherwise found.get(id)
     * would be null and unboxing it to int would throw NullPointerException.
     */
    private static int state(int id) {
        final Map<Integer, Integer> found = new HashMap<>();
        IxriZaPush.findLocalNotification(Arrays.asList(id), new LocalPushQueryCallback() {
            @Override
            public void onQueryResult(Map<Integer, Integer> states) {
                found.putAll(states);
            }
        });
        return found.get(id);
    }

    /**
     * Polls at most 200 times, idling the main looper then sleeping 50 ms, so about 10 s in all.
     * On timeout it returns quietly and leaves the following assertion to report the shortfall.
     */
    private static void await(List<String> results, int count) throws InterruptedException {
        for (int i = 0; i < 200 && results.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
