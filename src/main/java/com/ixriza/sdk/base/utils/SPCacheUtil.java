/*
 * Wraps one private preferences file chosen by name in the constructor. Every write commits
 * through apply, so memory updates at once and the disk save happens in the background.
 */
package com.ixriza.sdk.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file. Missing strings read as "" and missing flags as false.
 */
public class SPCacheUtil {

    private final SharedPreferences mPreferences;

    public SPCacheUtil(Context context, String prefName) {
        mPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    /**
     * A key stored with another type, e.g. a boolean, makes getString throw a ClassCastException
     * rather than return "".
     */
    public String getString(String key) {
        return mPreferences.getString(key, "");
    }

    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return mPreferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        mPreferences.edit().remove(key).apply();
    }
}
