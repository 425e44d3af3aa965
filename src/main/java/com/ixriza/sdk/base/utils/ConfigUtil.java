/*
 * Copies the two manifest values into SDKVersion's setters. A null context, missing meta-data or
 * any lookup failure returns without touching SDKVersion, and failures go to LogUtil.e rather than
 * being thrown.
 */
package com.ixriza.sdk.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ixriza.sdk.base.env.SDKVersion;

/**
 * Reads the SDK's build facts from the application's manifest meta-data ("ixriza_sdk_version",
 * "ixriza_publish_date") into SDKVersion. A key that is absent leaves its value unset.
 */
public class ConfigUtil {

    public static void initConfig(Context context) {
        if (context == null) {
            return;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null) {
                return;
            }
            // String.valueOf is used because Android stores a numeric meta-data value, such as
            // 1.2, as a Float or Integer rather than a String, so a cast to String would fail.
            Object version = metaData.get("ixriza_sdk_version");
            if (version != null) {
                SDKVersion.setSdkVersion(String.valueOf(version));
            }
            Object date = metaData.get("ixriza_publish_date");
            if (date != null) {
                SDKVersion.setPublishDate(String.valueOf(date));
            }
        } catch (Exception e) {
            LogUtil.e("ConfigUtil.initConfig: " + e);
        }
    }
}
