/*
 * Checks Cocos2dxAlarmManager's local notifications under Robolectric. alarmNotify schedules an
 * alarm from a JSON description, and sending that alarm's PendingIntent shows a notification under
 * the JSON id. cancelNotify removes one notification and its alarm, and cancelAllNotify clears
 * every scheduled alarm.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class Cocos2dxAlarmManagerTest {

    @Test
    public void scheduledNotificationFiresItsReceiverAndCancelStopsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // triggerOffset 60 is expected to be seconds: the alarm must fall more than 50 000 ms
        // ahead, which leaves a margin for the clock.
        Cocos2dxAlarmManager.alarmNotify(app, "{\"id\":7,\"tag\":\"once\",\"triggerOffset\":60,"
                + "\"ticker\":\"t\",\"title\":\"Castle\",\"text\":\"Your troops are back\"}");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis() + 50_000);
        // From Android 8 a manifest receiver gets no implicit broadcast: the alarm names the app.
        assertEquals(app.getPackageName(), shadowOf(alarm.operation).getSavedIntent().getPackage());

        // Sending the operation delivers the broadcast, and idling runs the receiver that posts
        // notification 7 with the JSON's title and text.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = shadowOf(notifications).getNotification(7);
        assertEquals("Castle", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your troops are back", shown.extras.getString(Notification.EXTRA_TEXT));

        // Cancelling id 7 removes the shown notification and the alarm together.
        Cocos2dxAlarmManager.cancelNotify(app, 7);
        assertNull(shadowOf(notifications).getNotification(7));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void cancelAllStopsEveryScheduledAlarm() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        Cocos2dxAlarmManager.alarmNotify(app, "{\"id\":7,\"tag\":\"once\",\"triggerOffset\":60}");
        // A second alarm with a repeat interval and no tag is scheduled alongside the first, so
        // two are pending.
        Cocos2dxAlarmManager.alarmNotify(app, "{\"id\":8,\"triggerOffset\":60,\"intervalAtMillis\":3600}");
        assertEquals(2, alarms.getScheduledAlarms().size());

        Cocos2dxAlarmManager.cancelAllNotify(app);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
