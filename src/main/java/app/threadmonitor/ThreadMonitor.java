/*
 * Exposes one entry point that passes the callback to the monitor singleton.
 */
package app.threadmonitor;

import com.ixriza.sdk.component.threadmonitor.ThreadMonitorCallback;

public class ThreadMonitor {

    public static void setCallback(ThreadMonitorCallback callback) {
        ThreadMonitorManager.getInstance().setCallback(callback);
    }

}
