/*
 * Decides at startup how the player is logged in, based on the account BaseUserCache last stored,
 * then reports success to the game. With no stored account, a guest keyed by the device id is
 * created, and a stored guest is reused. A normal account logs in automatically only when its
 * session is not overdue and auto login is still allowed; otherwise the subclass shows the
 * third-party login screen. Each instance registers with EventBus, GuestManager and
 * SessionIdManager when constructed, so concrete subclasses receive onRemoteSessionIdLoginSuccess
 * after a server session check.
 */
package com.ixriza.sdk.user.base;

import android.app.Activity;

import com.ixriza.sdk.base.ids.SDKDeviceIdManager;
import com.ixriza.sdk.base.utils.LogUtil;
import com.ixriza.sdk.component.event.UserLoginedEvent;
import com.ixriza.sdk.user.base.email.EmailManager;
import com.ixriza.sdk.user.base.event.JumpToThirdPartyLoginActivityEvent;
import com.ixriza.sdk.user.base.guest.GuestManager;
import com.ixriza.sdk.user.base.model.AccountInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:BaseLoginManager is responsible for login logic
 */

public abstract class BaseLoginManager implements SessionIdManager.OnSessionIdRemoteLoginListener,
        GuestManager.OnGuestAccountListener {

    public BaseLoginManager() {
        EventBus.getDefault().register(this);
        GuestManager.getInstance().registerListener(this);
        SessionIdManager.getInstance().registerListener(this);
    }

    /**
     * Runs on the main thread because the subclass opens an activity; the event's skip flag is
     * passed on unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJumpToThirdPartyLoginActivity(JumpToThirdPartyLoginActivityEvent event) {
        jumpToThirdPartyLoginActivity(event.isSkipFromLogin());
    }

    public void login(Activity activity, OnLoginListener onLoginListener) {
        // Stored first because notifyGameLoginSuccess reads the listener back from
        // UserCallbackManager.
        UserCallbackManager.getInstance().setOnLoginListener(onLoginListener);
        AccountInfo lastLoginedAccount = BaseUserCache.getInstance().getLastLoginedAccount();
        try {
            LogUtil.d("开始执行用户中心登录逻辑");
            //本地缓存中没有存储上次登录的用户信息，则以游客身份登录
            if (null == lastLoginedAccount) {
                LogUtil.d("缓存中无上次登录用户记录，认为是新游戏，将以游客身份登录");
                String deviceId = SDKDeviceIdManager.getInstance().getDeviceId();
                AccountInfo guestAccount = AccountManager.getInstance().createGuestAccount(deviceId);

                // The guest is put in memory before the guest request and the success callback, so
                // code they trigger already sees an account.
                AccountManager.getInstance().setCurrentLoginAccount(guestAccount);
                boolean reportGuestId = BaseUserCache.getInstance().getReportGuestId();
                // The report flag picks the guest call: true logs in with the device id as both
                // ids, false registers the device id.
                if (reportGuestId) {
                    GuestManager.getInstance().loginWithGuest(deviceId, deviceId);
                } else {
                    GuestManager.getInstance().registerWithGuest(deviceId);
                }
                notifyGameLoginSuccess(guestAccount);
                // Saved only after the game has been notified. If anything before this throws,
                // nothing is stored and the catch reports failure.
                BaseUserCache.getInstance().saveLastLoginedAccount(guestAccount);
            } else {
                LogUtil.d("缓存中有上次登录的用户记录");
                //如果缓存中存储的账号为游客账号，则以游客登录
                if (lastLoginedAccount.isGuest()) {
                    LogUtil.d("上次登录账号是游客，执行游客登录");
                    //设置正在登录的账号为游客账号
                    AccountManager.getInstance().setCurrentLoginAccount(lastLoginedAccount);
                    // The game is told of success before the guest request, whose result arrives
                    // asynchronously.
                    notifyGameLoginSuccess(lastLoginedAccount);
                    String deviceId = SDKDeviceIdManager.getInstance().getDeviceId();
                    boolean reportGuestId = BaseUserCache.getInstance().getReportGuestId();
                    if (reportGuestId) {
                        LogUtil.d("异步调用游客登录接口");
                        // Sends the stored guest id, which can differ from the current device id.
                        GuestManager.getInstance().loginWithGuest(lastLoginedAccount.getUserId(), deviceId);
                    } else {
                        LogUtil.d("异步调用游客注册接口");
                        GuestManager.getInstance().registerWithGuest(lastLoginedAccount.getUserId());
                    }
                } else {
                    LogUtil.d("上一次登录账号是正式账号，执行账号登录");
                    // Both conditions must hold. SessionIdManager clears the auto-login flag in
                    // the cache when the server rejects a session, which sends the next start to
                    // the login screen.
                    if (!lastLoginedAccount.checkTimeIsOverdue() && lastLoginedAccount.getIsCanAutoLoginNext()) {
                        LogUtil.d("上次登录账号的Session未过期而且上次Session验证成功,执行自动登录");
                        AccountManager.getInstance().setCurrentLoginAccount(lastLoginedAccount);
                        // Success is reported before the server confirms the session. The check
                        // that follows passes no button, dialog or input view and sets isAutoLogin
                        // to true, so a rejection ends in SessionIdManager's non-cancellable
                        // reload dialog.
                        notifyGameLoginSuccess(lastLoginedAccount);

                        //执行自动登录
                        SessionIdManager.getInstance().checkAccountSessionId(activity,lastLoginedAccount.getName(), lastLoginedAccount.getUserId()
                                , lastLoginedAccount.getSessionId(), null, null, null, true);
                        // Runs right after the check is sent, not after its answer.
                        onAccountLogin(lastLoginedAccount);
                    } else {
                        LogUtil.d("logicWithVersion2(BaseLoginManager.java:103)-->>最后一次登帐账号Session已过期或上次Session验证失败,不执行自动登录,弹出对话框");
                        jumpToThirdPartyLoginActivity(false);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception in the branches is reported as a failed login, even if a success
            // callback has already fired.
            e.printStackTrace();
            if (onLoginListener != null) {
                onLoginListener.onLoginFailed();
            }
        }
    }

    /**
     * 登录成功后通知游戏,并且回调登录成功接口
     * @param accountInfo 登录成功的账号信息
     */
    public static void notifyGameLoginSuccess(AccountInfo accountInfo) {
        // A null account sends no event and no callback.
        if (null == accountInfo) {
            return;
        }
        // The event carries only the user id and session id; the latest login email is then
        // requested before the game callback runs.
        EventBus.getDefault().post(new UserLoginedEvent(accountInfo.getUserId(), accountInfo.getSessionId()));
        //拉取最新的登录邮箱
        EmailManager.getInstance().getLatestLoginEmail();
        OnLoginListener onLoginListener = UserCallbackManager.getInstance().getOnLoginListener();
        if (null != onLoginListener) {
            // The game receives the IxriZaUserInfo conversion, not the AccountInfo itself.
            onLoginListener.onLoginSuccess(accountInfo.toIxriZaUserInfo());
        }
    }

    protected abstract void onAccountLogin(AccountInfo accountInfo);

    protected abstract void jumpToThirdPartyLoginActivity(boolean skipFromLogin);

}
