package com.ixriza.sdk.core.util;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ixriza.sdk.component.util.ToastUtil;
import com.ixriza.sdk.core.R;

/**
 * Whether Google Play services are on the device, read from the package manager.
 */
public class GoogleServiceUtil {

    public static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    /**
     * The installed Play services version, "" until found.
     */
    public static String GOOGLE_CLIENT_VERSION = "";

    /**
     * With Play services missing, a toast says so and false is returned.
     */
    public static boolean isGooglePlayServicesAvailableOrShowErrorDialog(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
            GOOGLE_CLIENT_VERSION = info.versionName == null ? "" : info.versionName;
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            ToastUtil.showToastShort(activity, R.string.sdk_google_services_unavailable_message);
            return false;
        }
    }
}
