/*
 * Singleton holding a weak reference to the most recently reported activity, so it does not keep
 * that activity alive.
 */
package com.ixriza.sdk.component.app;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class CurrentActivityManager {
    private CurrentActivityManager() {
    }

    public static CurrentActivityManager getInstance() {
        return SingletonHolder.instance;
    }

    private WeakReference<Activity> sCurrentActivityWeakRef;

    public Activity getCurrentActivity() {
        // Returns null if nothing was set yet or the activity has been garbage collected.
        return sCurrentActivityWeakRef != null ? sCurrentActivityWeakRef.get() : null;
    }

    /**
     * Package-private, so within the shown code only the application's lifecycle callbacks update
     * it.
     */
    void setCurrentActivity(Activity activity) {
        sCurrentActivityWeakRef = new WeakReference<Activity>(activity);
    }

    private static class SingletonHolder {
        private static CurrentActivityManager instance = new CurrentActivityManager();
    }
}
