package com.ixriza.sdk.config.cache;

import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.utils.SPCacheUtil;

/**
 * The game settings and game info last fetched from the server, as their raw JSON, in the
 * "ConfigCache" preferences file.
 */
public class ConfigCache {
    private static final String KEY_SETTINGS = "GameSettings";
    private static final String KEY_GAME = "GameInfo";

    private SPCacheUtil mSPCacheUtil;

    private static class SingletonHolder {
        private static ConfigCache instance = new ConfigCache();
    }

    public static ConfigCache getInstance() {
        return SingletonHolder.instance;
    }

    private ConfigCache() {
        mSPCacheUtil = new SPCacheUtil(Global.getAppContext(), "ConfigCache");
    }

    public void saveSettings(String settings) {
        mSPCacheUtil.putString(KEY_SETTINGS, settings);
    }

    /**
     * "" when nothing is cached.
     */
    public String getSettings() {
        return mSPCacheUtil.getString(KEY_SETTINGS);
    }

    public void saveGame(String game) {
        mSPCacheUtil.putString(KEY_GAME, game);
    }

    public String getGame() {
        return mSPCacheUtil.getString(KEY_GAME);
    }
}
