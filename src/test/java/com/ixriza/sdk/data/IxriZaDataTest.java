/*
 * Exercises the data module after setUp runs its share of IxriZaGame.init. Calls to IxriZaData,
 * GameOnlineEvent posts on the default EventBus and DataModule router requests must end up in one
 * of several places. These are reports that ReportRoutes records, events the Firebase and Facebook
 * loggers hold, or Adjust's stored package queue and preferences. Reports are sent off the test
 * thread, so every check goes through await, which idles the main looper and polls until a lookup
 * returns non-null.
 */
package com.ixriza.sdk.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.adjust.sdk.ActivityKind;
import com.adjust.sdk.ActivityPackage;
import com.adjust.sdk.SharedPreferencesManager;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixriza.sdk.gamecore.IxriZaGame;
import com.ixriza.sdk.gamecore.event.GameOnlineEvent;
import com.ixriza.sdk.router.RouterManager;
import com.ixriza.sdk.router.RouterRequest;
import com.ixriza.sdk.router.RouterResponse;

import org.cocos2dx.lua.TargetConfigure;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import server.ReportRoutes;
import server.StandInServer;

/** The data module's jobs, through IxriZaData as the start and UserSDKManager call it. */
@RunWith(RobolectricTestRunner.class)
public class IxriZaDataTest {
    private Activity activity;
    /**
     * Taken before setup so reports made during initData fall inside the window that
     * awaitSinceStart accepts.
     */
    private long startSeconds;

    @Before
    public void setUp() throws Exception {
        StandInServer.startForApp();
        startSeconds = nowSeconds();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // TargetConfigure is initialised first because the next lines read the app id, key and
        // channel from it.
        TargetConfigure.init(activity);
        // The data module's part of IxriZaGame.init (which also starts CTK, whose own test must be
        // the first to start it in the JVM)
        IxriZaGame.APP_CONTEXT = activity.getApplicationContext();
        IxriZaGame.APPID = TargetConfigure.getAppID();
        IxriZaGame.APPKEY = TargetConfigure.getAppKey();
        IxriZaGame.CHANNEL = TargetConfigure.getChannel();
        IxriZaData.initData(activity);
    }

    /** Waits (bounded) until an endpoint has taken a report with the given value. */
    static Map<String, String> awaitReport(String endpoint, String key, String value) throws InterruptedException {
        // Returns the first recorded report whose key holds value, or null to keep waiting;
        // calling value.equals keeps a report without that key from throwing.
        return await(() -> {
            for (Map<String, String> r : ReportRoutes.reports(endpoint)) {
                if (value.equals(r.get(key))) return r;
            }
            return null;
        });
    }

    /**
     * Runs up to 200 rounds of idling the main looper, asking found and sleeping 50 ms, about 10
     * seconds. The first non-null result is returned, and a timeout fails the test with an
     * AssertionError.
     */
    static <T> T await(Supplier<T> found) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = found.get();
            if (result != null) return result;
            Thread.sleep(50);
        }
        throw new AssertionError("not seen in time");
    }

    private static long nowSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    @Test
    public void startReportsActivationAndLaunchWithTheirTimes() throws Exception {
        IxriZaData.reportLaunch(TargetConfigure.getAppID(), TargetConfigure.getAppKey(), "store-b", "1.0.7");

        // The launch report must carry a launchtime in seconds between the test's start and now,
        // plus the version and channel passed to reportLaunch.
        Map<String, String> launch = awaitSinceStart(() -> ReportRoutes.reports("ad/launch"), "launchtime");
        assertEquals("1.0.7", launch.get("appversion"));
        assertEquals("store-b", launch.get("channel"));
        assertEquals(TargetConfigure.getAppID(), IxriZaGame.APPID);
        assertEquals(TargetConfigure.getAppKey(), IxriZaGame.APPKEY);
        // Activation and the Install big-data row are expected too, each checked by its own time
        // key.
        awaitSinceStart(() -> ReportRoutes.reports("ad/activate"), "activatetime");
        awaitSinceStart(() -> ReportRoutes.bigDataRows("Install"), "createtime");
    }

    /** The first report whose time (in seconds) lies between the test's start and now. */
    private Map<String, String> awaitSinceStart(Supplier<List<Map<String, String>>> reports, String timeKey)
            throws InterruptedException {
        // A report without timeKey makes Long.parseLong throw, and that exception ends the wait.
        return await(() -> {
            for (Map<String, String> r : reports.get()) {
                long seconds = Long.parseLong(r.get(timeKey));
                // nowSeconds is read on every check, so the upper bound moves forward as the wait
                // goes on.
                if (seconds >= startSeconds && seconds <= nowSeconds()) return r;
            }
            return null;
        });
    }

    @Test
    public void gameReportsReachReportServerFirebaseAndFacebook() throws Exception {
        // Firebase is set up with an empty key; its recorded events, and Facebook's, are read at
        // the end.
        IxriZaData.initADs(PlatformType.FIREBASE, "", activity.getPackageName(), activity);
        Map<String, String> args = new HashMap<>();
        args.put("k", "v");

        IxriZaData.logEvent("name", args);
        // what UserSDKManager.logEvent hands on when Lua's JSON does not parse
        IxriZaData.logEvent("unparsed", new HashMap<>());
        IxriZaData.reportPay("100");
        IxriZaData.reportStartCheckOut();
        // gu-7, s-3 and 1.2.3 reappear in the online report below as gameuserid, serverid and
        // appversion.
        EventBus.getDefault().post(new GameOnlineEvent("Nick", "gu-7", "s-3", "2", "1.2.3"));

        Map<String, String> event = awaitReport("ad/event", "eventname", "name");
        // The args map is sent as a JSON object string, so the empty map gives "{}".
        assertEquals("{\"k\":\"v\"}", event.get("eventargs"));
        assertEquals("{}", awaitReport("ad/event", "eventname", "unparsed").get("eventargs"));
        // reportPay("100") gives a Pay big-data row with price "100", and the online event gives a
        // row named Online.
        assertEquals("100", awaitReport("ad/bigdata", "eventname", "Pay").get("price"));
        awaitReport("ad/bigdata", "eventname", "InitiatedCheckout");
        Map<String, String> online = awaitReport("ad/online", "gameuserid", "gu-7");
        assertEquals("s-3", online.get("serverid"));
        assertEquals("1.2.3", online.get("appversion"));
        awaitReport("ad/bigdata", "eventname", "Online");

        List<String> firebase = new ArrayList<>();
        for (FirebaseAnalytics.Event e : FirebaseAnalytics.getInstance(activity).getLoggedEvents()) {
            firebase.add(e.name);
            if (e.name.equals("Pay")) {
                // The price string arrives in Firebase as the double 100.0 with currency USD; a
                // delta of 0 requires an exact match.
                assertEquals(100.0, e.params.getDouble("value"), 0);
                assertEquals("USD", e.params.getString("currency"));
            }
        }
        assertTrue(firebase.containsAll(List.of("Pay", "InitiatedCheckout", "Online")));
        List<String> facebook = new ArrayList<>();
        for (AppEventsLogger.Event e : AppEventsLogger.getLoggedEvents()) {
            facebook.add(e.name);
            // Only events that carry a purchase amount are checked, and that amount must be 100.
            if (e.purchaseAmount != null) assertEquals(100, e.purchaseAmount.intValue());
        }
        // Pay and checkout reach Facebook as fb_mobile_purchase and fb_mobile_initiated_checkout,
        // while Online keeps its name.
        assertTrue(facebook.containsAll(List.of("fb_mobile_purchase", "fb_mobile_initiated_checkout", "Online")));
    }

    @Test
    public void day2RetentionIsReportedOnceOnTheNextCalendarDay() throws Exception {
        // first_open_time is set one day, 86,400,000 ms, before now, so the online events below
        // count as the next day.
        activity.getSharedPreferences("retention", Context.MODE_PRIVATE).edit()
                .putLong("first_open_time", System.currentTimeMillis() - 24 * 3600 * 1000L).commit();

        EventBus.getDefault().post(new GameOnlineEvent("Nick", "gu-8", "s-1", "2", "1.2.3"));
        awaitReport("ad/online", "gameuserid", "gu-8");
        // A second online event on the same day must not add another Day2Active row.
        EventBus.getDefault().post(new GameOnlineEvent("Nick", "gu-9", "s-1", "2", "1.2.3"));
        awaitReport("ad/online", "gameuserid", "gu-9");
        // Waits for the first Day2Active row; the count is then checked to be exactly 1, with no
        // Day7Active row.
        await(() -> ReportRoutes.bigDataRows("Day2Active").isEmpty() ? null : true);

        assertEquals(1, ReportRoutes.bigDataRows("Day2Active").size());
        assertTrue(ReportRoutes.bigDataRows("Day7Active").isEmpty());
    }

    @Test
    public void dataModuleActionsAnswerFromTheOnlinePlayerAndSendSignedReports() throws Exception {
        EventBus.getDefault().post(new GameOnlineEvent("Nick", "gu-5", "s-5", "2", "1.2.3"));
        awaitReport("ad/online", "gameuserid", "gu-5");

        // The answer is the server id from the last online event, s-5, returned synchronously
        // through the router.
        RouterResponse<?> serverId = RouterManager.getInstance().requestSync(activity, new RouterRequest("DataModule", "GetServerId"));
        assertEquals("s-5", serverId.getResult());
        Map<String, Object> reportArgs = new HashMap<>();
        reportArgs.put("item", "sword");
        // ReportEvent takes a name and an args map; the body checked below holds the args plus the
        // online player's serverId.
        RouterManager.getInstance().requestSync(activity, new RouterRequest("DataModule", "ReportEvent")
                .putParameter("ReportName", "buyItem").putParameter("ReportArgs", reportArgs));
        IxriZaData.reportFinishGuide();

        // The recorded body is a JSON string and is parsed to read its fields.
        JSONObject body = new JSONObject(awaitReport("report/datereport", "name", "buyItem").get("body"));
        assertEquals("sword", body.getString("item"));
        assertEquals("s-5", body.getString("serverId"));
        // reportFinishGuide sends a guide report for the online player with that server id.
        assertEquals("s-5", awaitReport("ad/guide", "gameuserid", "gu-5").get("serverid"));
    }

    /** Adjust is offline (the stand-in server keeps it so): what it was handed stays in its package queue. */
    @Test
    public void adjustIsHandedEventTokensAndRevenue() throws Exception {
        // INTERNET is granted before Adjust is set up with its app token.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        IxriZaData.initADs(PlatformType.ADJUST, "abcd1234efgh", activity.getPackageName(), activity);
        Robolectric.buildActivity(Activity.class).setup();

        IxriZaData.reportPay("100");
        EventBus.getDefault().post(new GameOnlineEvent("Nick", "gu-6", "s-6", "2", "1.2.3"));

        // Reads Adjust's serialized package queue from the app's files. Until the file exists and
        // parses, the exception returns null so that await keeps polling.
        Map<String, Map<String, String>> events = await(() -> {
            Map<String, Map<String, String>> byToken = new HashMap<>();
            try (ObjectInputStream in = new ObjectInputStream(activity.getApplication().openFileInput("AdjustIoPackageQueue"))) {
                for (ActivityPackage p : (List<ActivityPackage>) in.readObject()) {
                    // Only EVENT packages are kept, keyed by their event_token parameter.
                    if (p.getActivityKind() == ActivityKind.EVENT) byToken.put(p.getParameters().get("event_token"), p.getParameters());
                }
            } catch (Exception notYet) {
                return null;
            }
            // Both tokens must be present before the map is returned.
            return byToken.containsKey("ev0019") && byToken.containsKey("ev0002") ? byToken : null;
        });
        // Revenue is held as text with five decimals, so "100" reads back as "100.00000".
        assertEquals("100.00000", events.get("ev0019").get("revenue"));
        assertEquals("USD", events.get("ev0019").get("currency"));
    }

    @Test
    public void installReferrerBroadcastReachesAdjust() throws Exception {
        // The broadcast is limited to the app's own package and carries the referrer as an extra.
        activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(activity.getPackageName()).putExtra("referrer", "utm_source=stand-in"));

        // Passes once the raw referrer list that Adjust keeps in its preferences contains the sent
        // referrer. Returning true or null maps the boolean onto await's non-null rule.
        await(() -> SharedPreferencesManager.getDefaultInstance(activity).getRawReferrerArray().toString()
                .contains("utm_source=stand-in") ? true : null);
    }
}
