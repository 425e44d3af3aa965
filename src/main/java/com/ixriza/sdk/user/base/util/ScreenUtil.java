package com.ixriza.sdk.user.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.Display;

public class ScreenUtil {

    public static boolean isLandscape(Context context) {
        return context != null
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Height in pixels taken by the on-screen navigation bar: the real display minus the app's
     * usable area, on the side the bar sits (right in landscape, bottom otherwise). 0 without
     * an activity.
     */
    public static int getVirtualNavigationBarHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point real = new Point();
        Point usable = new Point();
        display.getRealSize(real);
        display.getSize(usable);
        int size = isLandscape(activity) ? real.x - usable.x : real.y - usable.y;
        return Math.max(size, 0);
    }
}
