/*
 * Persists user data in the "UserCache" preference file through SPCacheUtil, behind a lazily
 * created singleton. The last logged-in account is written as Gson JSON. It is read back by first
 * trying DesUtil.decode and then falling back to the raw text, rewriting or clearing the entry
 * along the way. Email sessions use the email itself as the key, alongside the fixed keys; the
 * other entries hold plain strings or booleans.
 */
package com.ixriza.sdk.user.base;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.utils.SPCacheUtil;
import com.ixriza.sdk.user.base.model.AccountInfo;
import com.ixriza.sdk.utils.DesUtil;

/**
 * Description:记录用户登录的用户记录表
 */

public class BaseUserCache {

    private static String KEY_LAST_LOGINED_ACCOUNT = "LastLoginedAccount";//最后登录的账号信息

    private static String KEY_REPORT_GUEST_ID = "ReportGuestId";//上报游客ID

    private static String KEY_USER_LIST = "UserList";//缓存用户中心的可切换账号列表

    private static String KEY_SECURITY_PWD_SWITCH_STATUS = "SecurityPwdSwitchStatus";//安全密码开关状态

    private static String KEY_GAME_USER_SERVERID = "GameUserServerId";//游戏用户serverid

    private static String KEY_GAME_USER_VIP_LEVEL = "GameUserVipLevel";//游戏用户vip level

    private static String KEY_SECURITY_PWD_TOKEN = "SecurityPwdToken";

    private SPCacheUtil mSPCacheUtil;

    public static BaseUserCache getInstance() {
        return SingleTonHolder.instance;
    }

    private BaseUserCache() {
        // The preference file is bound to Global.getAppContext once, at the first getInstance.
        mSPCacheUtil = new SPCacheUtil(Global.getAppContext(), "UserCache");
    }

    /**
     * 保存当前登录账号
     * @param accountInfo 账号信息
     */
    public void saveLastLoginedAccount(AccountInfo accountInfo) {
        // Writes the JSON without passing it through DesUtil.
        saveLastLoginedAccount(new Gson().toJson(accountInfo));
    }

    public void saveLastLoginedAccount(String userJson) {
        mSPCacheUtil.putString(KEY_LAST_LOGINED_ACCOUNT, userJson);
    }

    /**
     * 获取最后登录的账号
     * @return 最后登录账号
     */
    public AccountInfo getLastLoginedAccount() {
        AccountInfo accountInfo = null;
        String encryptJson = mSPCacheUtil.getString(KEY_LAST_LOGINED_ACCOUNT);
        try {
            String json = DesUtil.decode(encryptJson);
            // Decoding and parsing both sit in the try, so a failure of either goes to the
            // fallback.
            accountInfo = AccountInfo.parseAccount(json);
        } catch (Exception e) {
            // This test always sees the stored value, not the decoded text.
            if (encryptJson.startsWith("{") && encryptJson.endsWith("}")) {
                // Re-saving rewrites the entry through the AccountInfo overload, so later reads
                // find the Gson form.
                accountInfo = AccountInfo.parseAccount(encryptJson);
                saveLastLoginedAccount(accountInfo);
            } else {
                // Any other value is wiped and null is returned.
                saveLastLoginedAccount("");
            }
        }
        return accountInfo;
    }

    public void saveReportGuestId(boolean isReport) {
        mSPCacheUtil.putBoolean(KEY_REPORT_GUEST_ID, isReport);
    }

    /**
     * 获取是否需要上报游客id的开关状态
     * @return 上报开关状态
     */
    public boolean getReportGuestId() {
        return mSPCacheUtil.getBoolean(KEY_REPORT_GUEST_ID);
    }

    public void saveEmailAutoLoginSession(String email, String sessionId) {
        // Stores the session alone under the email key, unlike the AccountInfo overload.
        mSPCacheUtil.putString(email, sessionId);
    }

    public void saveEmailAutoLoginSession(AccountInfo accountInfo) {
        if (accountInfo != null) {
            String email = accountInfo.getName();
            String userId = accountInfo.getUserId();
            String sessionId = accountInfo.getSessionId();
            // The account name is used as the key, and the value joins the user id, the literal
            // "IxriZa" and the session. For example, user "42" with session "s1" gives
            // "42IxriZas1".
            mSPCacheUtil.putString(email, userId + "IxriZa" + sessionId);
        }
    }

    public String getEmailAutoLoginSession(String email) {
        if (TextUtils.isEmpty(email))
            return null;
        // Returns the stored value unparsed, in whichever of the two formats was saved.
        return mSPCacheUtil.getString(email);
    }

    public void removeEmailAutoLoginSession(String email) {
        if (!TextUtils.isEmpty(email)) {
            // Empty emails are ignored, so no blank key is touched.
            mSPCacheUtil.remove(email);
        }
    }

    public void saveUserList(String userList) {
        mSPCacheUtil.putString(KEY_USER_LIST, userList);
    }

    public String getUserList() {
        return mSPCacheUtil.getString(KEY_USER_LIST);
    }

    public void saveSecurityPwdSwitchStatus(boolean status) {
        mSPCacheUtil.putBoolean(KEY_SECURITY_PWD_SWITCH_STATUS, status);
    }

    public boolean getSecurityPwdSwitchStatus() {
        return mSPCacheUtil.getBoolean(KEY_SECURITY_PWD_SWITCH_STATUS);
    }

    public void saveGameUserServerId(String serverId) {
        mSPCacheUtil.putString(KEY_GAME_USER_SERVERID, serverId);
    }

    public String getGameUserServerId() {
        return mSPCacheUtil.getString(KEY_GAME_USER_SERVERID);
    }

    public void saveGameUserVipLevel(String vipLevel) {
        mSPCacheUtil.putString(KEY_GAME_USER_VIP_LEVEL, vipLevel);
    }

    public String getGameUserVipLevel() {
        return mSPCacheUtil.getString(KEY_GAME_USER_VIP_LEVEL);
    }

    public void saveSecurityPwdToken(String token) {
        mSPCacheUtil.putString(KEY_SECURITY_PWD_TOKEN, token);
    }

    public String getSecurityPwdToken() {
        return mSPCacheUtil.getString(KEY_SECURITY_PWD_TOKEN);
    }

    private static class SingleTonHolder {
        private static BaseUserCache instance = new BaseUserCache();
    }

}
