/*
 * Keeps the SDK version and publish date as static strings. Each getter that finds its value null
 * first runs ConfigUtil.initConfig with the app context and then returns whatever the field holds,
 * which can still be null. hasSetVersion is true only when both values are non-null.
 */
package com.ixriza.sdk.base.env;

import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.utils.ConfigUtil;
import com.ixriza.sdk.base.utils.LogUtil;

public class SDKVersion {

    private static String SDK_VERSION = null;
    private static String PUBLISH_DATE = null;

    public static String getSdkVersion() {
        if (SDK_VERSION == null) {
            ConfigUtil.initConfig(Global.getAppContext());
        }
        LogUtil.d("SDK_VERSION:" + SDK_VERSION);
        return SDK_VERSION;
    }

    public static void setSdkVersion(String sdkVersion) {
        SDK_VERSION = sdkVersion;
    }

    public static String getPublishDate() {
        if (PUBLISH_DATE == null) {
            ConfigUtil.initConfig(Global.getAppContext());
        }
        return PUBLISH_DATE;
    }

    public static void setPublishDate(String publishDate) {
        PUBLISH_DATE = publishDate;
    }


    public static boolean hasSetVersion() {
        if (SDK_VERSION == null || PUBLISH_DATE == null) {
            return false;
        }
        return true;
    }

}
