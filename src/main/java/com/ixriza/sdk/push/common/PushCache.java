/*
 * Holds a single push message string in a preferences store named "PushCache", through a lazily
 * built singleton that saves, reads and clears it.
 */
package com.ixriza.sdk.push.common;

import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.utils.SPCacheUtil;

/**
 * 推送消息缓存
 */
public class PushCache {
    public static PushCache getInstance(){
        return SingleTonHolder.instance;
    }
    private PushCache(){
    }
    private static class SingleTonHolder{
        private static PushCache instance = new PushCache();
    }

    private static String KEY_PUSH_MESSAGE = "PushMessageInfo";

    private SPCacheUtil mSPCacheUtil = new SPCacheUtil(Global.getAppContext(), "PushCache");
    public void saveOrUpdate(String pushMessage){
        mSPCacheUtil.putString(KEY_PUSH_MESSAGE,pushMessage);
    }
    public String getCache(){
        return mSPCacheUtil.getString(KEY_PUSH_MESSAGE);
    }

    public void clean(){
        // Clearing overwrites the key with an empty string rather than removing it.
        saveOrUpdate("");
    }
}
