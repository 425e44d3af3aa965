/*
 * Keeps one device id per process. getSdId reads the id from preferences, or creates and saves a
 * random UUID on first use. init runs getSdId on a new thread, then sets complete and calls
 * whichever callback is registered. setCompletionCallback checks complete under the same lock, so
 * a callback registered before or after loading finishes still runs.
 */
package com.ixriza.sdk.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The SDK's device id: made once (a random UUID), kept in the app's preferences. init loads it on a
 * background thread and then tells the completion callback.
 */
public class IxriZaIdentifier {

    private static final String PREF_NAME = "IxriZaIdentifier";
    private static final String KEY_SD_ID = "sdId";

    private static IxriZaIdentifier instance;
    private static boolean chinaVersion;

    private final SharedPreferences preferences;
    private volatile String sdId;
    private IdCompletionCallback completionCallback;
    private boolean complete;

    private IxriZaIdentifier(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Once the instance exists, the context passed on later calls is ignored.
     */
    public static synchronized IxriZaIdentifier getInstance(Context context) {
        if (instance == null) {
            instance = new IxriZaIdentifier(context);
        }
        return instance;
    }

    public static void setChinaVersion(boolean isChinaVersion) {
        chinaVersion = isChinaVersion;
    }

    public static boolean isChinaVersion() {
        return chinaVersion;
    }

    public void init() {
        new Thread(() -> {
            getSdId();
            IdCompletionCallback callback;
            // complete and the callback are read and written under the instance lock, and the
            // callback runs only after the lock is released.
            synchronized (this) {
                complete = true;
                callback = completionCallback;
            }
            if (callback != null) {
                callback.onComplete();
            }
        }, "IxriZaIdentifier").start();
    }

    /** Told once the id is loaded; at once if it already is. */
    public void setCompletionCallback(IdCompletionCallback callback) {
        boolean done;
        synchronized (this) {
            completionCallback = callback;
            done = complete;
        }
        if (done && callback != null) {
            callback.onComplete();
        }
    }

    /**
     * synchronized so that concurrent first callers share one UUID. apply writes asynchronously,
     * so the id is in memory at once but reaches disk later.
     */
    public synchronized String getSdId() {
        if (sdId == null) {
            sdId = preferences.getString(KEY_SD_ID, null);
            if (sdId == null) {
                sdId = UUID.randomUUID().toString();
                preferences.edit().putString(KEY_SD_ID, sdId).apply();
            }
        }
        return sdId;
    }
}
