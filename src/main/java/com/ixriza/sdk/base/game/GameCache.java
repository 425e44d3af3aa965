/*
 * Stores SDK state in a SharedPreferences-style store named "ixriza_supportconstants", reached
 * through one shared instance. The holder class creates that instance the first time getInstance
 * is called, and the constructor reads Global.getAppContext() then, so the app context must be set
 * first.
 */
package com.ixriza.sdk.base.game;

import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.utils.SPCacheUtil;

/**
 * Hayya SDK内各类状态缓存类
 */
public class GameCache {
    private static final String KEY_APP_VERSION = "AppVersion";
    private SPCacheUtil mSPCacheUtil;

    private GameCache() {
        mSPCacheUtil = new SPCacheUtil(Global.getAppContext(), "ixriza_supportconstants");
    }

    public static GameCache getInstance() {
        return GameCache.SingleTonHolder.instance;
    }

    private static class SingleTonHolder {
        /**
         * Created once, when SingleTonHolder is first loaded, which happens on the first
         * getInstance call.
         */
        private static GameCache instance = new GameCache();
    }

    /**
     * 游戏的App version
     */
    public void saveAppVersion(String appVersion) {
        mSPCacheUtil.putString(KEY_APP_VERSION, appVersion);
    }

    public String getAppVersion() {
        return mSPCacheUtil.getString(KEY_APP_VERSION);
    }
}
