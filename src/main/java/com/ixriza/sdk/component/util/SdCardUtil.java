package com.ixriza.sdk.component.util;

import android.content.Context;

import java.io.File;

/**
 * The SDK's folder in the app's external files (internal files when there is no external
 * storage), made on init.
 */
public class SdCardUtil {

    public static void init(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        new File(base, "IxriZaSDK").mkdirs();
    }
}
