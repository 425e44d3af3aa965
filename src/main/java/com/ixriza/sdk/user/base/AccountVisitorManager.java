/*
 * Stores one serialized visitor account record in a named shared-preferences file, and reads it
 * back, clears it or overwrites it through one eagerly created instance. Reads parse the stored
 * JSON into an AccountInfo, and getSessionId builds on that read. All four accessors are
 * synchronized on the instance, so a read cannot interleave with a save or a removal.
 */
package com.ixriza.sdk.user.base;

import android.text.TextUtils;

import com.ixriza.sdk.component.util.SharedPrefUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.user.base.model.AccountInfo;

/**
 * 游客账号逻辑管理器
 */
public final class AccountVisitorManager {

    private static final String SP_NAME = StringFog.decrypt("");
    private static final String SP_KEY_ACCOUNT_INFO = StringFog.decrypt("");

    /**
     * Created once in the private constructor, so the core application context must already be
     * available when the holder class is first loaded.
     */
    private SharedPrefUtil sharedPrefUtil;

    public static AccountVisitorManager getInstance() {
        return AccountVisitorManager.SingletonHolder.INSTANCE;
    }

    private AccountVisitorManager() {
        sharedPrefUtil = new SharedPrefUtil(IxriZaCore.getApplicationContext(), SP_NAME);
    }

    public synchronized AccountInfo getAccountFromSp() {
        String json = sharedPrefUtil.getString(SP_KEY_ACCOUNT_INFO);
        return AccountInfo.parseAccountInfo(json);
    }

    /**
     * Returns an empty string, never null, when parsing yields null or the stored session id is
     * null or empty, so callers can test the result with isEmpty alone.
     */
    public synchronized String getSessionId() {
        AccountInfo accountInfo = getAccountFromSp();
        String sessionId = "";
        if (accountInfo != null) {
            String sessionIdFromAccount = accountInfo.getSessionId();
            if (!TextUtils.isEmpty(sessionIdFromAccount)) {
                sessionId = sessionIdFromAccount;
            }
        }
        return sessionId;
    }

    public synchronized void removeAccountFromSp() {
        sharedPrefUtil.remove(SP_KEY_ACCOUNT_INFO);
    }

    public synchronized void saveAccountToSp(AccountInfo accountInfo) {
        String json = AccountInfo.parseAccountInfoToJsonStr(accountInfo);
        sharedPrefUtil.putString(SP_KEY_ACCOUNT_INFO, json);
    }

    public static final class SingletonHolder {

        //饿汉模式
        private static final AccountVisitorManager INSTANCE = new AccountVisitorManager();

        private SingletonHolder() {
        }
    }
}
