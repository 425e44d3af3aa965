package com.ixriza.sdk.base.utils;

import android.content.Context;

/**
 * The app's own package facts.
 */
public class AppUtil {

    /**
     * versionName of the app, "" when unknown.
     */
    public static String getAppVersion(Context context) {
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version == null ? "" : version;
        } catch (Exception e) {
            return "";
        }
    }
}
