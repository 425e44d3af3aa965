package com.ixriza.sdk.web;

import android.content.Context;

import com.ixriza.sdk.base.utils.SPCacheUtil;

/**
 * The pages' local storage (the bridge's localStorageSetItem/GetItem/RemoveItem): one text item
 * per key, kept in the "SocialWebLocalStorage" preferences file so it outlives the page.
 */
public class LocalStorageUtil {
    private static LocalStorageUtil sInstance;

    private final SPCacheUtil mSPCacheUtil;

    private LocalStorageUtil(Context context) {
        mSPCacheUtil = new SPCacheUtil(context, "SocialWebLocalStorage");
    }

    public static synchronized LocalStorageUtil get(Context context) {
        if (sInstance == null) {
            sInstance = new LocalStorageUtil(context.getApplicationContext());
        }
        return sInstance;
    }

    public void put(String key, String value) {
        mSPCacheUtil.putString(key, value);
    }

    /**
     * "" when nothing is stored under the key.
     */
    public String getAsString(String key) {
        return mSPCacheUtil.getString(key);
    }

    public void remove(String key) {
        mSPCacheUtil.remove(key);
    }
}
