package com.ixriza.ctk.utils;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ixriza.ctk.CTKLibrary;

/**
 * The version of the app's channel package, from the manifest's meta-data "channel_version" (null
 * when the app declares none).
 */
public class ChannelUtils {

    public static String getChannelVersion() {
        Application application = CTKLibrary.getInstance().getApplication();
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null ? info.metaData.getString("channel_version") : null;
        } catch (Exception e) {
            return null;
        }
    }
}
