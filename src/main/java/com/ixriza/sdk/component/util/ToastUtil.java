/*
 * Shows toasts from resource ids or text. Each overload funnels into showToast with a short or
 * long duration.
 */
package com.ixriza.sdk.component.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showToastShort(Context context, int resId) {
        // The text is looked up from the resource id before showToast is reached.
        showToast(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showToastShort(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToastLong(Context context, int resId) {
        showToast(context, context.getString(resId), Toast.LENGTH_LONG);
    }

    public static void showToastLong(Context context, String text) {
        showToast(context, text, Toast.LENGTH_LONG);
    }

    public static void showToast(Context context, String text, int duration) {
        if (context != null) {
            // The application context keeps the toast from holding the caller's activity; a null
            // context shows nothing.
            Toast.makeText(context.getApplicationContext(), text, duration).show();
        }
    }
}
