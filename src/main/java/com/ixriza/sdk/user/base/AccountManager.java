/*
 * Keeps the logged-in account in memory for the process, hands out clones of it, and passes
 * account changes on to registered listeners. updateAccount runs updateCurrentAccount, then
 * saveAccountToSp, then dispathAccountInfoChanged, so memory, the BaseUserCache copy and the
 * listeners are updated together. setCurrentLoginAccount changes only memory. When memory is
 * empty, reads of the user id or session id fall back to the last account cached on disk, as after
 * a start that skipped login. A separate "AccountManagerV3" preference file holds the auto-login
 * refusal flag and the channel info as Gson JSON.
 */
package com.ixriza.sdk.user.base;

import android.text.TextUtils;

import com.ixriza.sdk.base.ids.SDKDeviceIdManager;
import com.ixriza.sdk.user.base.model.AccountInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:账号管理类，内存中缓存当前登录账号信息，以及后续的一些账号操作
 */
public final class AccountManager {

    /**
     * Held by reference: setCurrentLoginAccount and updateCurrentAccount store the caller's
     * object, while getCurrentLoginAccount returns a clone.
     */
    private AccountInfo currentLoginAccount;

    /**
     * Duplicates are kept, so a listener registered twice is called twice per dispatch. Listeners
     * must not register or unregister during a dispatch, because changing an ArrayList inside its
     * for-each throws ConcurrentModificationException.
     */
    private List<OnAccountInfoChangedListener> accountInfoChangeListeners = new ArrayList<>();
    private AccountManager() {
    }

    public static AccountManager getInstance(){
        return SingletonHolder.INSTANCE;
    }

    /**
     * @return 获取最后登录的账号，克隆一份返回，
     * 不允许外部修改当前最新的登录账号信息
     */
    public AccountInfo getCurrentLoginAccount(){
        return null == currentLoginAccount ? null : currentLoginAccount.clone();
    }

    /**
     * The newer name of getCurrentLoginAccount.
     */
    public AccountInfo getLoginedAccount() {
        return getCurrentLoginAccount();
    }

    /**
     * Package-private. Stores the object as given, with no clone, no timestamp and no session
     * carry-over. BaseLoginManager uses it to install cached or guest accounts before notifying
     * the game.
     */
    void setCurrentLoginAccount(AccountInfo currentLoginAccount) {
        this.currentLoginAccount = currentLoginAccount;
    }

    /**
     * Calls each non-null listener synchronously, on the caller's thread, in registration order.
     */
    public void dispathAccountInfoChanged(AccountInfo accountInfo) {
        for (OnAccountInfoChangedListener listener : accountInfoChangeListeners) {
            if (listener != null) {
                listener.onAccountInfoChanged(accountInfo);
            }
        }

    }

    public void registerAccountInfoChangedListener(OnAccountInfoChangedListener listener) {
        if (listener != null) {
            accountInfoChangeListeners.add(listener);
        }
    }

    /**
     * Removes one occurrence only, so a listener added twice stays registered once.
     */
    public void unregisterAccountInfoChangedListener(OnAccountInfoChangedListener listener) {
        if (listener != null && accountInfoChangeListeners.contains(listener)) {
            accountInfoChangeListeners.remove(listener);
        }
    }

    /**
     * 更新当前账号信息
     */
    public AccountInfo updateCurrentAccount(final AccountInfo newAccount) {
        //如果更新账号之前，当前有正在登录的账号，并且新账号的SessionId为空时
        //使用之前的SessionId将新账号的SessionId补充
        if (currentLoginAccount != null) {
            // Example: the current session is "abc" and the new account has an empty session, so
            // the new account ends up with "abc". A non-empty new session is kept. With no current
            // account, the new one is stored unchanged here.
            if (TextUtils.isEmpty(newAccount.getSessionId())){
                newAccount.setSessionId(currentLoginAccount.getSessionId());
            }
        }
        // The caller's object is mutated and returned itself, not a clone, so later edits by the
        // caller change the live account.
        setCurrentLoginAccount(newAccount);
        currentLoginAccount.setLastLoginTime(System.currentTimeMillis());
        // Re-enables auto login, which SessionIdManager turns off in the cached copy when the
        // server rejects a session.
        currentLoginAccount.setIsCanAutoLoginNext(true);
        return currentLoginAccount;
    }

    /**
     * 获取当前账号的SessionId，
     * 内存中没有当前账号时，从本地存储的最后登录账号中读取
     * @return SessionId
     */
    public String getCurrentAccountSessionId(){
        // Only the cache path maps an empty session to null. With an account in memory, its
        // session is returned as is, empty string included.
        if (null == currentLoginAccount) {
            AccountInfo temp  = BaseUserCache.getInstance().getLastLoginedAccount();
            if (null != temp) {
                String sessionId = temp.getSessionId();
                if (!TextUtils.isEmpty(sessionId)) {
                    return sessionId;
                }
            }
            return null;
        } else {
            return currentLoginAccount.getSessionId();
        }
    }

    /**
     * 获取当前账号的用户Id，
     * 内存中没有当前账号时，从本地存储的最后登录账号中读取
     * @return 用户Id
     */
    public String getCurrentAccountUserId() {
        //可能进入游戏没有走登录的流程，直接调用接口，需要内部读取了一次用户缓存数据
        if (null == currentLoginAccount) {
            // Reads and decodes the stored account on every call while memory is empty; nothing is
            // put into memory.
            AccountInfo lastLoginedAccount = BaseUserCache.getInstance().getLastLoginedAccount();
            if (null != lastLoginedAccount) {
                String userId = lastLoginedAccount.getUserId();
                if (!TextUtils.isEmpty(userId)) {
                    return userId;
                }
            }
            return null;
        } else {
            return currentLoginAccount.getUserId();
        }
    }

    /**
     * 获取游客账号信息
     * @return 游客账号信息
     */
    public AccountInfo createGuestAccount() {
        // Uses the device id as the guest user id, so repeated calls on one device give the same
        // id.
        return createGuestAccount(SDKDeviceIdManager.getInstance().getDeviceId());
    }

    /**
     * 获取游客账号信息
     * @return 游客账号信息
     */
    public AccountInfo createGuestAccount(String guestId) {
        AccountInfo guestAccount = new AccountInfo();
        // Guests start with empty session, email, name and image, and with auto login allowed.
        guestAccount.setUserType(Constants.USER_TYPE_GUEST);
        guestAccount.setUserId(guestId);
        guestAccount.setSessionId("");
        guestAccount.setLastLoginTime(System.currentTimeMillis());
        guestAccount.setIsCanAutoLoginNext(true);
        guestAccount.setEmail("");
        guestAccount.setName("");
        guestAccount.setImage("");
        return guestAccount;
    }

    public interface OnAccountInfoChangedListener {
        void onAccountInfoChanged(AccountInfo accountInfo);
    }

    private static final class SingletonHolder{
        private static final AccountManager INSTANCE = new AccountManager();
    }

    // Members of the newer (passport) account code

    public String getUserId() {
        return getCurrentAccountUserId();
    }

    public String getEmail() {
        AccountInfo account = getCurrentLoginAccount();
        return account == null ? null : account.getEmail();
    }

    /**
     * Converts the live account rather than a clone.
     */
    public com.ixriza.sdk.user.base.model.IxriZaUserInfo getIxriZaUserInfo() {
        return currentLoginAccount == null ? null : currentLoginAccount.toIxriZaUserInfo();
    }

    /** The account the server returned becomes the logged-in one, is saved and announced. */
    public void updateAccount(AccountInfo accountInfo) {
        // Order matters: the account is filled in and time-stamped before it is persisted and
        // before listeners see it.
        AccountInfo account = updateCurrentAccount(accountInfo);
        saveAccountToSp(account);
        dispathAccountInfoChanged(account);
    }

    public void setLoginedAccount(AccountInfo accountInfo) {
        setCurrentLoginAccount(accountInfo);
    }

    public void saveAccountToSp(AccountInfo accountInfo) {
        BaseUserCache.getInstance().saveLastLoginedAccount(accountInfo);
    }

    public AccountInfo getAccountFromSp() {
        return BaseUserCache.getInstance().getLastLoginedAccount();
    }

    private static final String SP_NAME_V3 = "AccountManagerV3";
    private static final String SP_KEY_LOGIN_BUSINESS_ERROR = "loginBusinessError";
    private static final String SP_KEY_CHANNEL_INFO = "channelInfo";

    /**
     * Builds a new wrapper on each call, over the IxriZaCore application context. The values live
     * in the file named by SP_NAME_V3, apart from BaseUserCache's "UserCache" file.
     */
    private com.ixriza.sdk.component.util.SharedPrefUtil v3Preferences() {
        return new com.ixriza.sdk.component.util.SharedPrefUtil(com.ixriza.sdk.core.IxriZaCore.getApplicationContext(), SP_NAME_V3);
    }

    /** Whether the last automatic login was refused, so the next one asks the player. */
    public boolean getV3LoginBusinessError() {
        return v3Preferences().getBoolean(SP_KEY_LOGIN_BUSINESS_ERROR, false);
    }

    public void saveV3LoginBusinessError(boolean error) {
        v3Preferences().putBoolean(SP_KEY_LOGIN_BUSINESS_ERROR, error);
    }

    public com.ixriza.sdk.user.base.model.ChannelInfo getChannelInfoFromSp() {
        // A missing or empty value yields null; otherwise Gson rebuilds the object written by
        // saveChannelInfo.
        String json = v3Preferences().getString(SP_KEY_CHANNEL_INFO);
        return TextUtils.isEmpty(json) ? null
                : new com.google.gson.Gson().fromJson(json, com.ixriza.sdk.user.base.model.ChannelInfo.class);
    }

    public void saveChannelInfo(String userId, String channelCode, String channelUser) {
        // Overwrites any earlier channel info, so only one record is kept.
        v3Preferences().putString(SP_KEY_CHANNEL_INFO, new com.google.gson.Gson().toJson(
                new com.ixriza.sdk.user.base.model.ChannelInfo(userId, channelCode, channelUser)));
    }

    /** The logged-in account has an email bound to it. */
    public boolean supportEmailAndBind() {
        AccountInfo account = getLoginedAccount();
        return account != null && account.hasBoundEmail();
    }

    /** The logged-in account's email is bound and verified. */
    public boolean supportEmailAndVerified() {
        AccountInfo account = getLoginedAccount();
        // Verification is only checked once an email is bound.
        return account != null && account.hasBoundEmail() && account.isEmailVerified();
    }

    /** The logged-in account has a mobile number bound (a bind is verified by its code). */
    public boolean supportMobileAndVerified() {
        AccountInfo account = getLoginedAccount();
        return account != null && account.hasBoundMobile();
    }
}
