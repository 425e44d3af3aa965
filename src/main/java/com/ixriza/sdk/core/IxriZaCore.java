package com.ixriza.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ixriza.sdk.core.config.SDKConfigManager;
import com.ixriza.sdk.core.http.OneMTSDKHttpEnvironment;
import com.ixriza.sdk.gamecore.event.GameOnlineEvent;
import com.ixriza.sdk.gamecore.event.GameRelineEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The SDK's shared state: the application and game activity, versions, app id, channel, language,
 * player, server environment, online state and whether the app is in the background.
 * OneMTSDK.init hands it the game activity (and through it the application); an application class
 * may call init(Application) earlier.
 */
public class IxriZaCore {

    private static final String SDK_VERSION = "5.7.0";

    private static Application application;
    private static Activity gameActivity;
    private static String gameVersion;
    private static String gameChannel;
    private static IxriZaLanguage gameLanguage;
    private static OneMTSDKHttpEnvironment httpEnvironment = OneMTSDKHttpEnvironment.RELEASE;
    private static boolean chinaVersion;
    private static boolean gameReviewing;
    private static boolean online;
    private static String gamePlayerName;
    private static String gamePlayerId;
    private static String gameServerId;
    private static String gamePlayerVipLevel;
    private static final Set<Activity> startedActivities = new HashSet<>();

    /** Takes the application, starts the router and follows which activities are on screen. */
    public static synchronized void init(Application app) {
        if (app == null || app == application) {
            return;
        }
        application = app;
        ARouter.init(app);
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
            public void onActivityStarted(Activity activity) { startedActivities.add(activity); }
            public void onActivityResumed(Activity activity) {}
            public void onActivityPaused(Activity activity) {}
            public void onActivityStopped(Activity activity) { startedActivities.remove(activity); }
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
            public void onActivityDestroyed(Activity activity) {}
        });
    }

    /**
     * The game activity, and through it the application if none was given yet. The game activity
     * counts as on screen until it stops, as it may have started before the callbacks were set.
     */
    public static void init(Activity activity) {
        gameActivity = activity;
        init(activity.getApplication());
        if (!activity.isFinishing()) {
            startedActivities.add(activity);
        }
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getApplicationContext() {
        return application;
    }

    public static Activity getGameActivity() {
        return gameActivity;
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    /** The app's version name from its package. */
    public static String getAppVersion() {
        try {
            return application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getGameVersion() {
        return gameVersion;
    }

    public static void setGameVersion(String version) {
        gameVersion = version;
    }

    public static String getGameAppId() {
        return SDKConfigManager.getSDKConfig().appInfo != null ? SDKConfigManager.getSDKConfig().appInfo.appId : "";
    }

    /** The channel the game set, else the one in the settings asset. */
    public static String getGameChannel() {
        if (gameChannel != null && !gameChannel.isEmpty()) {
            return gameChannel;
        }
        return SDKConfigManager.getSDKConfig().appInfo != null ? SDKConfigManager.getSDKConfig().appInfo.channel : "";
    }

    public static void setGameChannel(String channel) {
        gameChannel = channel;
    }

    public static IxriZaLanguage getGameLanguage() {
        return gameLanguage;
    }

    public static void setGameLanguage(IxriZaLanguage language) {
        gameLanguage = language;
    }

    /** The game language's code, else the system language's. */
    public static String getGameLanguageStr() {
        if (gameLanguage != null) {
            return gameLanguage.getCode();
        }
        Locale locale = getSystemLocale();
        return locale != null ? locale.getLanguage() : "";
    }

    public static String getGamePlayerId() {
        return gamePlayerId;
    }

    public static String getGamePlayerName() {
        return gamePlayerName;
    }

    public static boolean isGameOnline() {
        return online;
    }

    public static void gameOnline(String playerName, String playerId, String serverId, String playerVipLevel, String version) {
        // The player event the thread monitor (app.threadmonitor) subscribes to.
        EventBus.getDefault().post(new sdk.model.PlayerInfo(playerName, playerId, serverId, playerVipLevel, version));

        gamePlayerName = playerName;
        gamePlayerId = playerId;
        gameServerId = serverId;
        gamePlayerVipLevel = playerVipLevel;
        gameVersion = version;
        online = true;
        EventBus.getDefault().post(new GameOnlineEvent(playerName, playerId, serverId, playerVipLevel, version));
    }

    /** The player leaves: online state and player are cleared. */
    public static void gameOffline() {
        online = false;
        gamePlayerName = null;
        gamePlayerId = null;
        gameServerId = null;
        gamePlayerVipLevel = null;
    }

    /** The connection came back: the player given to gameOnline is online again. */
    public static void gameReline() {
        online = gamePlayerId != null;
        EventBus.getDefault().post(new GameRelineEvent());
    }

    public static OneMTSDKHttpEnvironment getHttpEnvironment() {
        return httpEnvironment;
    }

    public static void setAppEnvironment(OneMTSDKHttpEnvironment environment) {
        if (environment != null) {
            httpEnvironment = environment;
        }
    }

    public static void setDebugHttpEnvironment() {
        httpEnvironment = OneMTSDKHttpEnvironment.DEBUG;
    }

    public static void setBetaHttpEnvironment() {
        httpEnvironment = OneMTSDKHttpEnvironment.BETA;
    }

    public static boolean isHttpEnvironmentReleaseMode() {
        return httpEnvironment == OneMTSDKHttpEnvironment.RELEASE;
    }

    /** The system's locale, not the app's (which the game language may have changed). */
    public static Locale getSystemLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Resources.getSystem().getConfiguration().getLocales().get(0);
        }
        return Resources.getSystem().getConfiguration().locale;
    }

    public static boolean isAppRunningOnBackground() {
        return startedActivities.isEmpty();
    }

    public static void setChinaVersion(boolean isChinaVersion) {
        chinaVersion = isChinaVersion;
    }

    public static void setGameReviewing(boolean isReviewing) {
        gameReviewing = isReviewing;
    }

    /** Forgets the game activity and the player. */
    public static void release() {
        gameOffline();
        gameActivity = null;
    }
}
