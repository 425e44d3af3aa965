/*
 * Feeds ReceivedPushData straight into PushNotificationManager.notify and reads the outcome from
 * the shadow NotificationManager or a PushCallback. Before each test, setUp starts StandInServer,
 * initializes IxriZaCore, and keeps the notification manager of the core's application context. A
 * shown notification is then looked up by the id carried in the data.
 */
package com.ixriza.sdk.push.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.push.base.model.ReceivedPushData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/** A push the push service hands over: shown while the game is in the background, or silent. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationManagerTest {
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        StandInServer.startForApp();
        // Initialized first, because getApplicationContext is read right after it.
        IxriZaCore.init(RuntimeEnvironment.getApplication());
        notifications = (NotificationManager) IxriZaCore.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void receivedPushShowsANotificationInTheBackgroundThatOpensTheGameWithIt() {
        String u = "{\"custom\":\"game://action=GameMall&data=7\",\"msginfo\":{\"taskid\":\"t1\"}}";
        // The last argument, 42, is the id under which the test then finds the notification.
        PushNotificationManager.notify(new ReceivedPushData("Sale", "Gems at half price", u, 42));

        Notification shown = shadowOf(notifications).getNotification(42);
        assertEquals("Sale", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Gems at half price", shown.extras.getString(Notification.EXTRA_TEXT));
        // The push info travels in the content intent's saved intent under KEY_PUSH_INFO, and the
        // taskid from u must be in it.
        String pushInfo = shadowOf(shown.contentIntent).getSavedIntent().getStringExtra(PushNotificationManager.KEY_PUSH_INFO);
        // Passing pushInfo as the message prints the extra if the check fails.
        assertTrue(pushInfo, pushInfo.contains("taskid"));
    }

    @Test
    public void silentPushShowsNothingAndGoesToThePushCallback() {
        final List<String> received = new ArrayList<>();
        PushManager.getInstance().registerDidReceiveMessageCallback(new PushCallback() {
            @Override
            public void onReceiveMessage(String data) {
                received.add(data);
            }
        });
        // With jingmo set to 1 no notification is shown, and the callback receives mail, the part
        // of custom after data=.
        String u = "{\"aps\":{},\"jingmo\":1,\"custom\":\"game://action=sync&data=mail\"}";
        PushNotificationManager.notify(new ReceivedPushData("", "", u, 43));

        // Nothing was posted under id 43.
        assertNull(shadowOf(notifications).getNotification(43));
        assertEquals("[mail]", received.toString());
    }
}
