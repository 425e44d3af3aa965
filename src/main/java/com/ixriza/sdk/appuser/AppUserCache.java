/*
 * Keeps one server response string per game user id in an SPCacheUtil store named "AppUserCache",
 * reached through a single shared instance that AppUserManager writes after a role update and
 * reads when it needs the app user id.
 */
package com.ixriza.sdk.appuser;

import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.utils.SPCacheUtil;
import com.ixriza.sdk.utils.StringUtil;

class AppUserCache {


    private SPCacheUtil mSPCacheUtil;

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialization makes that creation happen once.
     */
    private static class SingleTonHolder {
        private static AppUserCache instance = new AppUserCache();
    }

    public static AppUserCache getInstance() {
        return SingleTonHolder.instance;
    }

    /**
     * Needs Global.getAppContext() to be set before the first getInstance call, because the store
     * is opened here.
     */
    private AppUserCache() {
        mSPCacheUtil = new SPCacheUtil(Global.getAppContext(), "AppUserCache");
    }

    /**
     * Example: game user id "42" becomes key "AppUser_42".
     */
    private String getKey(String gameUserId) {
        return "AppUser_" + gameUserId;
    }

    public void saveOrUpdate(String gameUserId, String appUser) {
        if (StringUtil.isEmpty(gameUserId)) {
            return;
        }
        String key = getKey(gameUserId);
        mSPCacheUtil.putString(key, appUser);
    }

    public String getCache(String gameUserId) {
        String key = getKey(gameUserId);
        return mSPCacheUtil.getString(key);
    }

}
