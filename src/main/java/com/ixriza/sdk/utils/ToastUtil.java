/*
 * Shows short toasts from a string resource id or from text, built with the application context; a
 * null context shows nothing.
 */
package com.ixriza.sdk.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showToastShort(Context context, int resId) {
        if (context == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToastShort(Context context, String text) {
        // Empty text also shows no toast, as judged by StringUtil.isEmpty.
        if (context == null || StringUtil.isEmpty(text)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
