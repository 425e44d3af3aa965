/*
 * Reports whether the activity's window has a display cutout and its safe insets, and whether the
 * window draws into it. Both read the window at call time. Before Android 9 they give null and
 * false, and the insets also need an attached window.
 */
package com.ixriza.sdk.component.util.notch;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * The screen's notch (display cutout) as the system reports it.
 */
public class InnerNotchScreenUtil {

    /**
     * Immutable result; the rect holds the safe insets in pixels as left, top, right and bottom.
     */
    public static class NotchProperty {
        private final boolean notchScreen;
        private final Rect safeInsetRect;

        NotchProperty(boolean notchScreen, Rect safeInsetRect) {
            this.notchScreen = notchScreen;
            this.safeInsetRect = safeInsetRect;
        }

        public boolean isNotchScreen() {
            return notchScreen;
        }

        public Rect getSafeInsetRect() {
            // The caller gets this same Rect, not a copy.
            return safeInsetRect;
        }
    }

    /** Null before Android 9 or before the window is attached. */
    public static NotchProperty getNotchProperty(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        // The insets are null until the decor view is attached, so calls made too early, such as
        // in onCreate, get null.
        if (insets == null) {
            return null;
        }
        DisplayCutout cutout = insets.getDisplayCutout();
        if (cutout == null) {
            // No cutout gives false and an all-zero Rect.
            return new NotchProperty(false, new Rect());
        }
        return new NotchProperty(true, new Rect(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(),
                cutout.getSafeInsetRight(), cutout.getSafeInsetBottom()));
    }

    /** Whether the window is laid out into the notch area. */
    public static boolean isExtendNotchArea(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        int mode = activity.getWindow().getAttributes().layoutInDisplayCutoutMode;
        // Only SHORT_EDGES counts; default or other modes return false.
        return mode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
