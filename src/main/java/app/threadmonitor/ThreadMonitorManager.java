/*
 * Polls the process thread count and notifies a ThreadMonitorCallback when it reaches a threshold.
 * The singleton subscribes to EventBus, and each PlayerInfo event reapplies the server config,
 * which turns polling on or off and can change the base interval and threshold. Polling runs as a
 * self-reposting CheckTask on a static Handler. It backs off by ten seconds after each quiet check
 * and drops back to the base interval whenever the limit is hit.
 */
package app.threadmonitor;

import android.os.Handler;

import sdk.model.PlayerInfo;

import com.ixriza.sdk.component.threadmonitor.ThreadMonitorCallback;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.core.serverconfig.ServerConfig;
import com.ixriza.sdk.core.serverconfig.ServerConfigManager;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThreadMonitorManager {
    private static final long CHECK_STEP_MS = 10 * 1000; //每次递增10秒

    /**
     * Handler() binds to the looper of the thread that first loads this class, and CheckTask runs
     * on that thread.
     */
    private static Handler handler = new Handler();
    private static volatile ThreadMonitorManager instance;
    private ThreadMonitorCallback callback;
    /**
     * Defaults: a 60-second base interval and a threshold of 200 threads.
     */
    private long baseIntervalMs = 60 * 1000;
    private boolean enabled = false;
    private long intervalMs = baseIntervalMs;
    private long threshold = 200;

    private ThreadMonitorManager() {
        // Registration happens here, so events are received only after getInstance() has been
        // called once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static ThreadMonitorManager getInstance() {
        if (instance == null) {
            synchronized (ThreadMonitorManager.class) {
                if (instance == null) {
                    instance = new ThreadMonitorManager();
                }
            }
        }
        return instance;
    }

    private void startMonitoring() {
        enabled = true;
        // Any pending task is removed before a new one is posted, so only one polling loop runs.
        handler.removeCallbacksAndMessages(null);
        // The first check runs right away rather than after an interval.
        handler.post(new CheckTask());
    }

    private void stopMonitoring() {
        // Only clears the flag; a pending CheckTask still runs once more and then does not repost.
        enabled = false;
    }

    public void setCallback(ThreadMonitorCallback callback) {
        this.callback = callback;
    }

    /**
     * The PlayerInfo payload is unused; the config is read from ServerConfigManager. The rate is
     * in seconds, so 30 gives 30000 ms, and non-positive rate or threshold values keep the
     * previous settings.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlayerInfo playerInfo) {
        ServerConfig serverConfig = ServerConfigManager.getInstance().getServerConfig();
        LogUtil.d("thread-monitor", "receive server config");
        if (serverConfig.isThreadEnable()) {
            if (serverConfig.getThreadRate() > 0) {
                baseIntervalMs = serverConfig.getThreadRate() * 1000;
                // Resetting the current interval restarts the backoff from the new base.
                intervalMs = baseIntervalMs;
            }
            if (serverConfig.getThreadThreshold() > 0) {
                threshold = serverConfig.getThreadThreshold();
            }
            //开启监控
            startMonitoring();
        } else {
            //关闭监控
            stopMonitoring();
        }
    }

    /**
     * Reads and updates the manager's interval, threshold, flag and callback.
     */
    public class CheckTask implements Runnable {

        private CheckTask() {
        }

        @Override
        public void run() {
            try {
                // When disabled, the task ends without reposting, and the polling loop stops.
                if (enabled) {
                    if (!isOverLimit()) {
                        // With a 60 s base, checks run at once, then after 70 s, 80 s, 90 s, as
                        // long as the count stays below the threshold.
                        intervalMs = intervalMs + CHECK_STEP_MS;
                    } else {
                        // Over the limit, the interval returns to base and a report is sent, so
                        // checks repeat at the base rate while the count stays high.
                        intervalMs = baseIntervalMs;
                        reportOverLimit();
                    }
                    //轮训
                    handler.postDelayed(this, intervalMs);
                }
            } catch (Throwable e) {
                // After a throwable the task is not reposted, so polling stays stopped until
                // startMonitoring runs again.
                if (callback != null) {
                    callback.onError(e);
                }
            }

        }

        private boolean isOverLimit() {
            // Uses greater-or-equal, so 200 live threads against a threshold of 200 counts as over
            // the limit.
            return (Thread.getAllStackTraces() == null ? 0 : Thread.getAllStackTraces().size()) >= threshold;
        }

        private void reportOverLimit() {
            // Each getAllStackTraces() call takes a fresh snapshot, so the counts and names below
            // may differ slightly.
            String message = "Too much threads created! Count:"
                    + Thread.getAllStackTraces().size();

            // Keys are "threadCounts" (the count as a string) and "threadInfo" (thread names, one
            // per line).
            Map eventInfo = new HashMap();
            eventInfo.put("threadCounts", "" + Thread.getAllStackTraces().size());
            try {
                StringBuilder threadInfo = new StringBuilder();
                for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
                    threadInfo.append(entry.getKey().getName()).append("\n");
                }
                eventInfo.put("threadInfo", threadInfo.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (callback != null) {
                callback.onLimitTriggered(eventInfo);
            }
        }
    }
}
