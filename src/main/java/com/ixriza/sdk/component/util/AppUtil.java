/*
 * Static helpers on the app's own package and window: hiding the keyboard, reading its name, icon
 * and launch intent, checking installed packages and opening its settings page. Each call reads
 * the given Context and keeps no state.
 */
package com.ixriza.sdk.component.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ixriza.sdk.utils.PackageUtil;

public class AppUtil {

    public static void closeInputMethod(View view) {
        if (view == null) return;
        // The manager comes from the view's own context.
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // Uses the view's window token, so a view not attached to a window has none to hide
            // the keyboard from; flags 0 means no special hide conditions.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        // Delegates entirely to PackageUtil.
        return PackageUtil.isPackageInstalled(context, packageName);
    }

    /** Opens the app's page in the system settings. */
    public static void openAppSetting(Activity activity) {
        // Targets the settings page of this app, for example "package:" followed by the app's
        // package name.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /** The app's icon resource, 0 if unknown. */
    public static int getAppIcon(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // The icon is 0 when the manifest sets none.
        return info != null ? info.icon : 0;
    }

    public static String getAppName(Context context) {
        // loadLabel returns a CharSequence, turned into a String here.
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static Intent getLaunchIntent(Context context) {
        // Null when the package has no launcher activity.
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }
}
