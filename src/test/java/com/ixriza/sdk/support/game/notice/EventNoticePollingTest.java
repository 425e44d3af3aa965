/*
 * Checks that a GameOnlineEvent starts polling for event notices and that each poll's count
 * reaches the game callback as type:count. The test sets IxriZaGame's static context, app id and
 * key, loads the game config and waits for its settings. It seeds WebRoutes with notices for
 * player p42 on server s7, posts the online event and waits for the callback. It checks the poll's
 * MD5 sign over app id, server, player, time and key, then advances the main looper five minutes
 * for the next poll.
 */
package com.ixriza.sdk.support.game.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixriza.sdk.config.ConfigManager;
import com.ixriza.sdk.gamecore.IxriZaGame;
import com.ixriza.sdk.gamecore.event.GameOnlineEvent;
import com.ixriza.sdk.support.game.GameCallbackManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.StandInServer;
import server.WebRoutes;

@RunWith(RobolectricTestRunner.class)
public class EventNoticePollingTest {

    @Test
    public void pollingTurnsTheServerCountIntoTheUnreadCallbackEveryFiveMinutes() throws Exception {
        StandInServer.startForApp();
        IxriZaGame.APP_CONTEXT = RuntimeEnvironment.getApplication();
        IxriZaGame.APPID = "1001";
        IxriZaGame.APPKEY = "secret";
        // The config loads asynchronously, so the settings are awaited before anything depends on
        // them.
        ConfigManager.updateGameConfig();
        waitFor(() -> ConfigManager.getSettings() != null);

        List<String> received = new ArrayList<>();
        GameCallbackManager.getInstance().setEventNoticeMessageCallback((type, count) -> received.add(type + ":" + count));
        // Two notices are seeded before the event, so the first poll reports Event:2.
        WebRoutes.addEventNotice("p42", "s7", "event");
        WebRoutes.addEventNotice("p42", "s7", "event");
        new EventNoticeEventBusReceiver();
        EventBus.getDefault().post(new GameOnlineEvent("Hero", "p42", "s7", "3", "1.0"));
        waitFor(() -> received.contains("Event:2"));

        List<StandInServer.Request> polls = StandInServer.requests("ajax/notice/init");
        // The newest poll's form carries the time and sign being checked.
        Map<String, String> query = polls.get(polls.size() - 1).form();
        // Rebuilds the sign from app id, server s7, player p42, time and key concatenated in that
        // order, encoded as UTF-8.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(("1001" + "s7" + "p42" + query.get("time") + "secret").getBytes(StandardCharsets.UTF_8));
        // %032x keeps the leading zeros that BigInteger drops; the server's sign is lowercased so
        // that only the hex digits are compared.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), query.get("sign").toLowerCase());

        // The next poll, five minutes on, reports the new count.
        WebRoutes.addEventNotice("p42", "s7", "event");
        // idleFor moves the looper clock forward five minutes, running the poll due then; with the
        // third notice, its count is 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        waitFor(() -> received.contains("Event:3"));
    }

    /**
     * Idles and sleeps 10 ms, up to 300 times (about 3 s), then checks the condition once more so
     * that a timeout fails the test.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
