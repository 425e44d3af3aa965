/*
 * Reads the id from the "ixriza_uuid" preferences file and, when it is missing or empty, generates
 * and stores a new one. The upper-case variant goes through the same lookup, so both return the
 * same id in different case.
 */
package com.ixriza.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;
import java.util.UUID;

/**
 * One random UUID per install, made on first use and kept in the app's preferences.
 */
public class UUIDUtil {

    private static final String SP_NAME = "ixriza_uuid";
    private static final String SP_KEY_UUID = "uuid";

    /**
     * Synchronized so that two first calls cannot each generate a different id before one of them
     * is saved.
     */
    public static synchronized String getUUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String uuid = sp.getString(SP_KEY_UUID, "");
        if (StringUtil.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString(SP_KEY_UUID, uuid).apply();
        }
        return uuid;
    }

    public static String getUUIDUpperCase(Context context) {
        return getUUID(context).toUpperCase(Locale.ENGLISH);
    }
}
