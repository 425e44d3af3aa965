/*
 * Wraps one private SharedPreferences file by name. Reads take defaults and each write applies a
 * single change.
 */
package com.ixriza.sdk.component.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named, app-private preferences file.
 */
public class SharedPrefUtil {

    private final SharedPreferences preferences;

    public SharedPrefUtil(Context context, String name) {
        // Instances made with the same name read and write the same file.
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** A missing key reads as "". */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background; reads made right after already see the new value
        // in memory.
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
