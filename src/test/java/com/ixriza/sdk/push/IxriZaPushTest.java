/*
 * Exercises IxriZaPush's jobs through EventBus events, checking the requests StandInServer
 * recorded for each path. A tapped push read from an activity intent is kept until a
 * GameOnlineEvent reports it to /push/message/open, and it is reported only once. A
 * UserLoginedEvent registers the device at /push/device/register, and a token refresh registers it
 * again. setUp starts the server before each test, but sets the app context and calls initPush
 * only while the static flag is unset.
 */
package com.ixriza.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.ixriza.sdk.component.event.UserLoginedEvent;
import com.ixriza.sdk.gamecore.IxriZaGame;
import com.ixriza.sdk.gamecore.event.GameOnlineEvent;
import com.ixriza.sdk.push.bean.PushInfo;
import com.ixriza.sdk.push.notification.NotificationFactory;
import com.ixriza.sdk.router.RouterAction;
import com.ixriza.sdk.router.RouterManager;
import com.ixriza.sdk.router.RouterProvider;
import com.ixriza.sdk.router.RouterRequest;
import com.ixriza.sdk.router.RouterResponse;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import server.StandInServer;

/**
 * The old generation's push jobs, as AppActivity and IxriZaGame.init reach them.
 */
@RunWith(RobolectricTestRunner.class)
public class IxriZaPushTest {
    /**
     * Static so that it outlives the per-test instances; initPush runs only on the setUp that
     * finds it false.
     */
    private static boolean started;

    @Before
    public void setUp() throws Exception {
        StandInServer.startForApp();
        if (!started) {
            // APP_CONTEXT is filled in before initPush is called.
            IxriZaGame.APP_CONTEXT = RuntimeEnvironment.getApplication();
            IxriZaPush.initPush(PushService.getInstance());
            started = true;
        }
    }

    @Test
    public void tappedPushIsKeptAndReportedOpenedOnceTheGameIsOnline() throws Exception {
        // The msginfo object in this JSON is what the open report later sends back as a string.
        PushInfo info = PushInfo.fromU("{\"custom\":\"game://action=GameMall\",\"msginfo\":{\"taskid\":\"t9\"}}");
        // The push info goes into the launching intent as JSON under KEY_PUSH_INFO, which is where
        // checkPushMessage reads it.
        Intent tap = new Intent(Intent.ACTION_MAIN).putExtra(NotificationFactory.KEY_PUSH_INFO, new Gson().toJson(info));
        Activity activity = Robolectric.buildActivity(Activity.class, tap).get();
        IxriZaPush.checkPushMessage(activity.getIntent(), activity);
        // checkPushMessage removes the extra from the intent once it has been read.
        assertFalse(activity.getIntent().hasExtra(NotificationFactory.KEY_PUSH_INFO));

        // Counting first lets the test pick out its own request among any that earlier tests sent
        // to the same path.
        int before = StandInServer.requests("/push/message/open").size();
        EventBus.getDefault().post(new GameOnlineEvent("Knight", "g1", "s1", "0", "1.0"));
        // await waits for one more request; index before is the one this event caused.
        Map<String, String> open = await("/push/message/open", before + 1).get(before).form();
        assertEquals("{\"taskid\":\"t9\"}", open.get("msginfo"));
        assertEquals(PushService.getInstance().getToken(), open.get("devicetoken"));

        // A kept push is reported once: the next online finds nothing.
        EventBus.getDefault().post(new GameOnlineEvent("Knight", "g1", "s1", "0", "1.0"));
        // No new request is expected, so a fixed wait gives a wrong second report time to arrive
        // before the count is checked.
        Thread.sleep(500);
        assertEquals(before + 1, StandInServer.requests("/push/message/open").size());
    }

    @Test
    public void afterLoginTheDeviceAndEachNewTokenAreRegistered() throws Exception {
        // The UserModule provider answers GetUserId with u42, and the test expects that id in the
        // registration form.
        RouterProvider user = new RouterProvider("UserModule");
        user.addAction(new RouterAction<String>() {
            @Override
            public RouterResponse<String> invoke(Context context, RouterRequest request) {
                RouterResponse<String> response = new RouterResponse<>();
                response.setResult("u42");
                return response;
            }

            @Override
            public String getName() {
                return "GetUserId";
            }
        });
        RouterManager.getInstance().registerProvider(user);
        int before = StandInServer.requests("/push/device/register").size();

        EventBus.getDefault().post(new UserLoginedEvent("u42", "session"));
        Map<String, String> first = await("/push/device/register", before + 1).get(before).form();
        assertEquals("u42", first.get("userid"));
        assertEquals(PushService.getInstance().getToken(), first.get("devicetoken"));

        // The second registration must carry the refreshed token, which differs from the first.
        PushService.getInstance().refreshToken();
        Map<String, String> second = await("/push/device/register", before + 2).get(before + 1).form();
        assertNotEquals(first.get("devicetoken"), second.get("devicetoken"));
        assertEquals(PushService.getInstance().getToken(), second.get("devicetoken"));
    }

    /** The requests at the path once there are at least count of them (10 s at most). */
    static List<StandInServer.Request> await(String path, int count) throws InterruptedException {
        for (int i = 0; i < 200 && StandInServer.requests(path).size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        List<StandInServer.Request> requests = StandInServer.requests(path);
        assertEquals(count, requests.size());
        return requests;
    }
}
