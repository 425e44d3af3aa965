/*
 * Keeps whether the user refused Google authorization, in SPCacheUtil's local store. The single
 * instance is built on the first getInstance call, and Global.getAppContext() is read at that
 * moment.
 */
package com.ixriza.sdk.user;

import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.utils.SPCacheUtil;

public class UserCache {

    private SPCacheUtil mSPCacheUtil;

    public static UserCache getInstance() {
        return SingleTonHolder.instance;
    }

    private UserCache() {
        mSPCacheUtil = new SPCacheUtil(Global.getAppContext(), "BaseUserCache");
    }

    private static String KEY_GOOGLE_AUTH_REFUSED = "GoogleAuthRefused";

    /**
     * 记录用户是否拒绝Google授权，保存在本地  文件名BaseUserCache
     * @param isAuthRefused  用户是否拒绝授权
     */
    public void saveGoogleAuthRefused(boolean isAuthRefused) {
        mSPCacheUtil.putBoolean(KEY_GOOGLE_AUTH_REFUSED, isAuthRefused);
    }

    /**
     * 用户是否拒绝过authRefuse
     */
    public boolean getGoogleAuthRefused() {
        return mSPCacheUtil.getBoolean(KEY_GOOGLE_AUTH_REFUSED);
    }

    private static class SingleTonHolder {
        /**
         * Holder idiom: class loading makes creation lazy and thread-safe.
         */
        private static UserCache instance = new UserCache();
    }

}
