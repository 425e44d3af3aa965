package app.threadmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ixriza.sdk.component.threadmonitor.ThreadMonitorCallback;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.serverconfig.ServerConfigManager;
import com.ixriza.sdk.entry.OneMTSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The thread monitor starts when the game goes online and reports once the threads reach the threshold. */
@RunWith(RobolectricTestRunner.class)
public class ThreadMonitorTest {

    @Test
    public void goingOnlineStartsTheMonitorWhichReportsPastTheServersThreshold() throws Exception {
        IxriZaCore.init(RuntimeEnvironment.getApplication());
        // the server config (as cached from the server) turns the monitor on, threshold 2 threads
        RuntimeEnvironment.getApplication().getSharedPreferences("SdkServerConfig", Context.MODE_PRIVATE).edit()
                .putString("ServerConfig", "{\"threadEnable\":true,\"threadRate\":30,\"threadThreshold\":2}").commit();
        Field instance = ServerConfigManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        final List<Map<String, Object>> reports = new ArrayList<>();
        final List<Throwable> errors = new ArrayList<>();
        ThreadMonitor.setCallback(new ThreadMonitorCallback() {
            @Override
            public void onLimitTriggered(Map<String, Object> eventInfo) {
                reports.add(eventInfo);
            }

            @Override
            public void onError(Throwable throwable) {
                errors.add(throwable);
            }
        });
        Thread extra = new Thread(() -> {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException ignored) {
            }
        });
        extra.start();
        try {
            OneMTSDK.gameOnline("Knight", "p1", "s1", "3", "1.0");
            // going online again keeps the one polling loop: still one report
            OneMTSDK.gameOnline("Knight", "p1", "s1", "3", "1.0");
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            extra.interrupt();
            // the monitor and the config outlive this test: leave neither to the next
            ThreadMonitor.setCallback(null);
            instance.set(null, null);
        }

        assertTrue(errors.isEmpty());
        assertEquals(1, reports.size());
        assertTrue(Integer.parseInt((String) reports.get(0).get("threadCounts")) >= 2);
        assertTrue(((String) reports.get(0).get("threadInfo")).contains(extra.getName()));
    }
}
