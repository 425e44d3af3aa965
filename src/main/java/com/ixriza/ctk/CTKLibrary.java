/*
 * Holds one process-wide toolkit state that init fills once from the Application, and shares the
 * values every event carries with the rest of the toolkit. init stores the application and channel
 * and reads the app version. It then hooks an activity counter and a connectivity receiver before
 * starting the config, address, report and scheduler parts. The counter drives setOnBackground,
 * which notifies background listeners only on a real change. The receiver notifies network
 * listeners on every broadcast. Fixed params live in a map guarded by its own monitor and are
 * handed out as copies.
 */
package com.ixriza.ctk;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.ixriza.ctk.data.AddressCache;
import com.ixriza.ctk.data.ConfigManager;
import com.ixriza.ctk.network.NetworkErrors;
import com.ixriza.ctk.report.ReportManager2;
import com.ixriza.ctk.report.Scheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Entry of the client-event toolkit: starts its parts, keeps the values every event carries (the
 * fixed params, the GL info, the app's identity) and tells the scheduler when the app goes to the
 * background or loses the network.
 */
public class CTKLibrary {

    public interface AppBackgroundStatusListener {
        void onAppBackgroundStatusChanged(boolean isBackground);
    }

    public interface AppNetworkStatusListener {
        void onAppNetworkStatusChanged(boolean isConnectedToInternet);
    }

    /**
     * Created when the class loads, so getInstance never returns null, but the application stays
     * null until init runs.
     */
    private static final CTKLibrary INSTANCE = new CTKLibrary();

    private Application application;
    private String channel;
    private String appVersion;
    private String imeiData;
    private String gameLang;
    private String userId;
    private String gameVersion;
    private String sdkVersion;
    private String kingdomId;
    private String allianceId;
    private String glRender;
    private String glVendor;
    private String glVersion;
    /**
     * Guarded by its own monitor rather than the instance lock that init holds, so adding params
     * never waits on init.
     */
    private final Map<String, Object> fixedParams = new HashMap<>();

    /**
     * Volatile so isOnBackground on any thread sees the latest value set by the lifecycle
     * callbacks; it starts false, so the app counts as foreground until every counted activity has
     * stopped.
     */
    private volatile boolean onBackground;
    /**
     * Changed only inside the activity lifecycle callbacks, which Android delivers on the main
     * thread, so it has no lock.
     */
    private int startedActivities;
    /**
     * Duplicates are refused by the register methods, and notification iterates over a copy of
     * each list.
     */
    private final List<AppBackgroundStatusListener> backgroundListeners = new ArrayList<>();
    private final List<AppNetworkStatusListener> networkListeners = new ArrayList<>();

    private CTKLibrary() {
    }

    public static CTKLibrary getInstance() {
        return INSTANCE;
    }

    /**
     * Starts CTK once: the stored config and server time, the address list, the reporters (which
     * upload what the database kept) and the upload timer. Call from the main thread.
     */
    public synchronized void init(Application application, String channel) {
        // A second call returns here even when it passes another application or channel, so the
        // first values stay for the process.
        if (this.application != null) {
            return;
        }
        this.application = application;
        this.channel = channel;
        try {
            // Any failure to read the package info, such as a missing package, leaves appVersion
            // null instead of stopping init.
            appVersion = application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
        } catch (Exception e) {
            appVersion = null;
        }
        application.registerActivityLifecycleCallbacks(new ActivityCounter());
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Availability is checked again on every broadcast, and listeners hear it even
                // when it has not changed, unlike the background listeners.
                boolean connected = NetworkErrors.isNetworkAvailable(context);
                // Iterates over a copy so a listener that registers another during the callback
                // does not break the loop.
                for (AppNetworkStatusListener listener : new ArrayList<>(networkListeners)) {
                    listener.onAppNetworkStatusChanged(connected);
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        ConfigManager.getInstance().init(application);
        AddressCache.getInstance().sync();
        ReportManager2.getInstance().init(application);
        Scheduler.getInstance().init(application);
    }

    /**
     * Counts the started activities: none started means the app is in the background.
     */
    private class ActivityCounter implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities++;
            setOnBackground(false);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Activities already started before init are never counted, so their stop could drive
            // the count below zero; the clamp keeps it at 0. Example: start A (1), start B (2),
            // stop A (1, no change), stop B (0, background).
            startedActivities = Math.max(0, startedActivities - 1);
            if (startedActivities == 0) {
                setOnBackground(true);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    private void setOnBackground(boolean background) {
        // Suppresses repeats: starting a second activity while already in the foreground notifies
        // nobody.
        if (onBackground == background) {
            return;
        }
        onBackground = background;
        for (AppBackgroundStatusListener listener : new ArrayList<>(backgroundListeners)) {
            listener.onAppBackgroundStatusChanged(background);
        }
    }

    public void registerAppBackgroundStatusListener(AppBackgroundStatusListener listener) {
        if (!backgroundListeners.contains(listener)) {
            backgroundListeners.add(listener);
        }
    }

    public void registerAppNetworkStatusListener(AppNetworkStatusListener listener) {
        if (!networkListeners.contains(listener)) {
            networkListeners.add(listener);
        }
    }

    public boolean isOnBackground() {
        return onBackground;
    }

    /**
     * Debug follows the app's own build: a debuggable app logs CTK's debug lines.
     */
    public boolean isDebug() {
        // Before init the application is null, so debug logging is off.
        return application != null && (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * A param every later event carries, e.g. the game user id.
     */
    public void addLogReportFixedParam(String name, String value) {
        synchronized (fixedParams) {
            // Putting the same name again replaces the earlier value for all later events.
            fixedParams.put(name, value);
        }
    }

    public Map<String, Object> getLogReportFixedParams() {
        synchronized (fixedParams) {
            // The copy is taken under the lock, so callers can read or change it without racing
            // addLogReportFixedParam.
            return new HashMap<>(fixedParams);
        }
    }

    public void setGlRender(String glRender) {
        this.glRender = glRender;
    }

    public void setGlVendor(String glVendor) {
        this.glVendor = glVendor;
    }

    public void setGlVersion(String glVersion) {
        this.glVersion = glVersion;
    }

    public String getGlRender() {
        return glRender;
    }

    public String getGlVendor() {
        return glVendor;
    }

    public String getGlVersion() {
        return glVersion;
    }

    public Application getApplication() {
        return application;
    }

    public String getChannel() {
        return channel;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getImeiData() {
        return imeiData;
    }

    public String getGameLang() {
        return gameLang;
    }

    public String getUserId() {
        return userId;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getKingdomId() {
        return kingdomId;
    }

    public String getAllianceId() {
        return allianceId;
    }
}
