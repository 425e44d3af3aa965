package org.cocos2dx.lua;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The build's target settings: app id, key and channel, the beta switches and whether the game
 * ships expansion files. They are read from the manifest's meta-data.
 */
public class TargetConfigure {
    private static Bundle values = new Bundle();

    public static void init(Activity activity) {
        try {
            ApplicationInfo info = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                values = info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static String getAppID() {
        return values.getString("target.appId", "");
    }

    public static String getAppKey() {
        return values.getString("target.appKey", "");
    }

    public static String getChannel() {
        return values.getString("target.channel", "");
    }

    public static boolean isBeta() {
        return values.getBoolean("target.beta", false);
    }

    public static boolean isBetaSdk() {
        return values.getBoolean("target.betaSdk", false);
    }

    public static boolean getUseExpansionFiles() {
        return values.getBoolean("target.useExpansionFiles", false);
    }

    /** The settings in one line, for the log. */
    public static String codes() {
        return "appId=" + getAppID() + ", channel=" + getChannel() + ", beta=" + isBeta()
                + ", betaSdk=" + isBetaSdk() + ", useExpansionFiles=" + getUseExpansionFiles();
    }
}
