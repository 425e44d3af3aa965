/*
 * Static helpers that reach Android system services from a View or Context: hiding the soft
 * keyboard, putting text on the clipboard and reading the app's display label. Each looks up its
 * service first and skips the work when the service comes back null.
 */
package com.ixriza.sdk.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class TelephoneUtil {

    /**
     * Hides the soft keyboard shown for the view's window.
     */
    public static void closeInput(View view) {
        // A null view has no window token to hide the keyboard for, so the call does nothing.
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void copiedToClipBoard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // The clip is made with a null label, and its text replaces the current primary clip.
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    /**
     * The app's label, "" when unknown.
     */
    public static String getApplicationName(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return String.valueOf(context.getPackageManager().getApplicationLabel(info));
        } catch (Exception e) {
            return "";
        }
    }
}
