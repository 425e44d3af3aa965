/*
 * Starts one analytics platform per call, chosen by type. FACEBOOK activates App Events with
 * appKey as the application id, FIREBASE creates the FirebaseUtil instance, and ADJUST runs
 * AdjustUtil.init with appKey as the Adjust app token. Any other type does nothing.
 */
package com.ixriza.sdk.data.util;

import android.app.Activity;

import com.facebook.appevents.AppEventsLogger;
import com.ixriza.sdk.data.PlatformType;

public class SDTrackSDK {

    public static String[] conversionIds = new String[2];

    public static void trackInstall(PlatformType type, String appKey, String extra, Activity activity) {
        switch (type) {
            case FACEBOOK:
                AppEventsLogger.activateApp(activity.getApplication(), appKey);
                break;
            case FIREBASE:
                FirebaseUtil.activityApp(activity.getApplicationContext());
                break;
            case ADJUST:
                AdjustUtil.init(activity.getApplication(), appKey);
                break;
            default:
                break;
        }
    }

}
