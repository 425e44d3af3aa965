/*
 * Reads the activity's real display size and the navigation bar inset from its window. The inset
 * comes from typed insets on Android 11 and up, and from the system window inset on older
 * releases.
 */
package com.ixriza.sdk.component.util;

import android.app.Activity;
import android.graphics.Insets;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowInsets;

public class ScreenUtil {

    public static int getScreenWidth(Activity activity) {
        // Real metrics cover the whole display, system bars included, unlike the resource metrics
        // DeviceUtil uses.
        return realMetrics(activity).widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return realMetrics(activity).heightPixels;
    }

    /** The height of the navigation bar on screen now, 0 when hidden or absent. */
    public static int getCurrentNavigationBarHeight(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        WindowInsets insets = decor.getRootWindowInsets();
        // Insets are null until the decor view is attached to a window.
        if (insets == null) {
            return 0;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Insets bars = insets.getInsets(WindowInsets.Type.navigationBars());
            // Only the bottom inset is used, so a navigation bar on a side edge reads as 0.
            return bars.bottom;
        }
        // Before Android 11 the bottom system window inset stands in for the navigation bar.
        return insets.getSystemWindowInsetBottom();
    }

    private static DisplayMetrics realMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }
}
