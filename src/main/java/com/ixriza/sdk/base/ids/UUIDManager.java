/*
 * Hands out two independent random UUIDs, UUID and UUID2. Each is generated on first request and
 * kept in the "SDK_UUID" preferences file, so later calls return the same value while that file
 * keeps it.
 */
package com.ixriza.sdk.base.ids;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 提供UUID，以及ifid使用的UUID2
 */
public class UUIDManager {

    private static final String SP_NAME = "SDK_UUID";
    private static final String SP_KEY_UUID = "UUID";
    private static final String SP_KEY_UUID2 = "UUID2";

    private static class SingletonHolder {
        private static final UUIDManager INSTANCE = new UUIDManager();
    }

    public static UUIDManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * A random version 4 UUID, returned as the 36-character string with dashes.
     */
    private synchronized String randomUUID() {
        return UUID.randomUUID().toString();
    }

    private UUIDManager() {
    }

    public String getUUID(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String uuid = sharedPreferences.getString(SP_KEY_UUID, "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = randomUUID();
            sharedPreferences.edit().putString(SP_KEY_UUID, uuid).apply();
        }
        return uuid;
    }

    /**
     * Uses its own key and its own random value, separate from UUID; SDKDeviceIdManager appends it
     * when building the IfId.
     */
    public String getUUID2(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String uuid2 = sharedPreferences.getString(SP_KEY_UUID2, "");
        if (TextUtils.isEmpty(uuid2)) {
            uuid2 = randomUUID();
            sharedPreferences.edit().putString(SP_KEY_UUID2, uuid2).apply();
        }
        return uuid2;
    }
}
