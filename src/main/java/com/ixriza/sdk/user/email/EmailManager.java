/*
 * Manages email accounts in the SDK: it opens the email dialogs and sends login, register, bind,
 * verify, check, reset and password-change requests, and keeps the auto-login sessions for email
 * accounts in a shared-preferences file. Each request method hands IxriZaHttp a generator that
 * builds a parameter map and a service call, and an observer that handles the result; the observer
 * forwards start, success and complete events to the optional caller callback. Login, register and
 * password change write sessions through saveEmailAutoLoginSession. Password reset and a failed
 * remote session check remove them. Stored sessions are keyed by account name, and the saved email
 * list sits under its own key in the same file.
 */
package com.ixriza.sdk.user.email;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ixriza.sdk.component.http.IAsyncObservableGenerator;
import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.component.util.SharedPrefUtil;
import com.ixriza.sdk.component.util.ToastUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.http.SdkRequestBodyFactory;
import com.ixriza.sdk.core.http.model.SdkHttpResult;
import com.ixriza.sdk.core.http.observer.SdkHttpResultObserver;
import com.ixriza.sdk.user.base.AbstractUserInstance;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.LoginManager;
import com.ixriza.sdk.user.base.OnUserCallbackListener;
import com.ixriza.sdk.user.base.UserApiActionCallback;
import com.ixriza.sdk.user.base.UserCallbackManager;
import com.ixriza.sdk.user.base.http.passport.UserAccountSubscriber;
import com.ixriza.sdk.user.base.http.UserBaseApiServiceFactory;
import com.ixriza.sdk.user.base.model.AccountInfo;
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager;
import com.ixriza.sdk.user.base.util.PwdUtil;
import com.ixriza.sdk.user.base.widget.TipDialog;
import com.ixriza.sdk.user.email.dialog.BaseDialogActivity;
import com.ixriza.sdk.user.email.dialog.EmailDialog;
import com.ixriza.sdk.user.email.dialog.ModifyEmailPwdDialog;
import com.ixriza.sdk.user.email.dialog.VerifyEmailDialog;
import com.ixriza.sdk.user.email.emaillist.EmailHistoryHelper;
import com.ixriza.sdk.user.email.http.CheckEmailSubscriber;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class EmailManager extends AbstractUserInstance {
    /**
     * Not used inside this class; it sits beside CODE_TYPE_RESET as a value a caller can pass to
     * sendVerifyCodeToEmailV5 as its codeType, which is sent unchanged as opttype.
     */
    public static final String CODE_TYPE_BIND = "passport_bind";
    public static final String CODE_TYPE_RESET = "reset_pwd";
    /**
     * Name of the preferences file that holds both the per-account session entries and the email
     * list, so every read and write here goes to this one store.
     */
    public static final String sharedPrefName = "SdkEmail";
    public static final String userListKey = "UserList";
    /**
     * Volatile so that a thread reading a non-null instance outside the lock in getInstance also
     * sees the fully built object.
     */
    public static volatile EmailManager instance;
    /**
     * Used only by getInstance to make the first construction happen at most once across threads.
     */
    public static final Object lock = new Object();
    /**
     * Created when the singleton is constructed, so IxriZaCore must already have an application
     * context before the first getInstance() call.
     */
    public SharedPrefUtil prefs = new SharedPrefUtil(IxriZaCore.getApplicationContext(), sharedPrefName);

    /**
     * Double-checked locking: the common path reads the volatile field once into temp and returns
     * without locking. The field is checked again inside the lock, so two threads racing on the
     * first call still create only one EmailManager.
     */
    public static EmailManager getInstance(){
        EmailManager temp = instance;
        if(temp==null) {
            synchronized (lock) {
                temp = instance;
                if (temp == null) {
                    temp = new EmailManager();
                    instance = temp;
                }
            }
        }
        return temp;
    }

    /**
     * The four entry dialogs share one route, and the int TYPE extra picks the mode (LOGIN here,
     * then REGISTER, BIND and SWITCH). The activity and finChooseSwitch arguments take no part in
     * the navigation.
     */
    public void showLoginEmailDialog(Activity activity, boolean finChooseSwitch) {
        ARouter.getInstance().build("/omt_sdk_account_email/email/entry").withInt(BaseDialogActivity.TYPE, EmailDialog.LOGIN).navigation();
    }

    public void showStartNewGameDialog(Activity context) {
        ARouter.getInstance().build("/omt_sdk_account_email/email/entry").withInt(BaseDialogActivity.TYPE, EmailDialog.REGISTER).navigation();
    }

    public void showBindEmailDialog(Activity context) {
        ARouter.getInstance().build("/omt_sdk_account_email/email/entry").withInt(BaseDialogActivity.TYPE, EmailDialog.BIND).navigation();
    }

    public void showSwitchEmailDialog(Activity context) {
        ARouter.getInstance().build("/omt_sdk_account_email/email/entry").withInt(BaseDialogActivity.TYPE, EmailDialog.SWITCH).navigation();
    }

    /**
     * Unlike the routed dialogs, the password-change and verify dialogs are built directly on the
     * given activity and shown at once.
     */
    public void showModifyEmailPwdDialog(Activity activity) {
        ModifyEmailPwdDialog.create(activity).show();
    }

    public void showVerifyEmailDialog(Activity activity) {
        VerifyEmailDialog.create(activity).show();
    }

    /**
     * Opens the reset-password screen with the email passed as the "email" string extra, so the
     * screen can start with it filled in.
     */
    public void showResetPwdDialog(Activity activity, String email) {
        ARouter.getInstance().build("/omt_sdk_account_email/email/reset_pwd").withString("email", email).navigation();
    }

    /**
     * 登录邮箱账号
     * @param email 邮箱
     * @param password 密码
     */
    public void loginWithEmail(final Activity activity, final String email, final String password, final UserApiActionCallback callback) {
        // The generator builds the map only when IxriZaHttp asks for the observable, so the
        // password is encrypted at that point and not when loginWithEmail is called.
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> map = new HashMap<>();
                map.put("name", email);
                // The password never goes into the map as plain text, because
                // PwdUtil.encryptSDKPwd is applied first. The same rule holds for register, bind,
                // reset and modify.
                map.put("password", PwdUtil.encryptSDKPwd(password));
                map.put("identifytype", "email");
                return UserBaseApiServiceFactory.getUserBaseApiService().login(SdkRequestBodyFactory.createRequestBody(map));
            }
        }, new UserAccountSubscriber() {
            @Override
            public void onParseAccountSuccess(AccountInfo accountInfo) {
                // The session and the history entry are saved before callback.onSuccess runs, so
                // the caller can already read them. handleReloadGame comes last, after the caller
                // has been told.
                reportLogin();
                saveEmailAutoLoginSession(accountInfo);
                EmailHistoryHelper.saveEmailHistory(accountInfo.getName(), accountInfo.getUserId());
                ToastUtil.showToastShort(activity, R.string.sdk_logged_in_message);
                if (callback != null) {
                    callback.onSuccess();
                }
                // 登录后重新加载游戏
                handleReloadGame();
            }

            @Override
            public void onFailed(Throwable e) {
                // Only login forwards failures to the caller. The other request methods here call
                // onStart and onComplete but never onFailed.
                super.onFailed(e);
                if (callback != null) {
                    callback.onFailed();
                }
            }

            @Override
            public void doOnStart() {
                super.doOnStart();
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void doOnComplete() {
                super.doOnComplete();
                if (callback != null) {
                    callback.onComplete();
                }
            }

        });
    }

    /**
     * 重置密码
     */
    public void resetEmailPassword(final Activity activity, final String email, final String emailVc,
                                   final String password, final UserApiActionCallback callback) {
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> map = new HashMap<>();
                map.put("email", email);
                map.put("emailvc", emailVc);
                map.put("password", PwdUtil.encryptSDKPwd(password));
                return EmailApiServiceFactory.getEmailApiService().resetPassword(SdkRequestBodyFactory.createRequestBody(map));
            }
        }, new SdkHttpResultObserver() {
            @Override
            public void onSuccess(String data) {
                AccountInfo remoteAccountInfo = AccountInfo.parseAccountInfo(data);
                if (remoteAccountInfo != null) {
                    AccountInfo loginedAccount = AccountManager.getInstance().getLoginedAccount();
                    if (loginedAccount != null
                            && TextUtils.equals(loginedAccount.getEmail(), remoteAccountInfo.getEmail())
                            && !TextUtils.isEmpty(remoteAccountInfo.getSessionId())) {
                        loginedAccount.setSessionId(remoteAccountInfo.getSessionId());
                        AccountManager.getInstance().updateAccount(loginedAccount);
                    }
                }
                ToastUtil.showToastShort(activity, R.string.sdk_password_reset_successfully_message);
                // Deletes the auto-login entry stored under this email string, so a session saved
                // before the reset is not reused for auto-login.
                removeEmailAutoLoginSession(email);
                if (callback != null) {
                    callback.onSuccess();
                }
                // 未登录时打开邮箱登录界面
                AccountInfo loginedAccount = AccountManager.getInstance().getLoginedAccount();
                if (loginedAccount == null){
                    showLoginEmailDialog(activity,false);
                }
            }

            @Override
            public void doOnStart() {
                super.doOnStart();
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void doOnComplete() {
                super.doOnComplete();
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * 绑定邮箱账号
     */
    public void bindWithEmail(final Activity activity, final String email, final String password, final String emailVc, final UserApiActionCallback callback) {
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> map = new HashMap<>();
                map.put("identifytype", "email");
                // Binds the email to the account that is logged in now, using AccountManager's
                // user id at the time the request is built.
                map.put("userid", AccountManager.getInstance().getUserId());
                map.put("name", email);
                map.put("password", PwdUtil.encryptSDKPwd(password));
                // emailVc可为空
                if (!TextUtils.isEmpty(emailVc)) {
                    map.put("emailvc", emailVc);
                }
                // The security-password token is sent only when the user has that feature on. The
                // server id and VIP level below are always sent, even when the token is not.
                if (SecurityPwdManager.getInstance().isUserEnableSecurityPwd()) {// 不是都传
                    map.put("sptoken", SecurityPwdManager.getInstance().getSecurityPwdToken());
                }
                map.put("serverid", SecurityPwdManager.getInstance().getGameServerId());
                map.put("paylevel", SecurityPwdManager.getInstance().getGameVipLevel());
                return UserBaseApiServiceFactory.getUserBaseApiService().bind(SdkRequestBodyFactory.createRequestBody(map));
            }
        }, new UserAccountSubscriber() {

            @Override
            public void onParseAccountSuccess(AccountInfo accountInfo) {
                // A successful bind records the email in the history list but saves no auto-login
                // session. The bind event reaches UserCallbackManager with 0 after the caller's
                // onSuccess.
                EmailHistoryHelper.saveEmailHistory(accountInfo.getName(), accountInfo.getUserId());
                if (callback != null) {
                    callback.onSuccess();
                }
                UserCallbackManager.getInstance().onUserBound(0);
            }

            @Override
            public void doOnStart() {
                super.doOnStart();
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void doOnComplete() {
                super.doOnComplete();
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }



    /**
     * 发送邮箱验证邮件，邮件会带有验证码
     */
    public void sendVerifyCodeToEmailV5(final Activity activity, final String identifyId, final String codeType, final UserApiActionCallback callback) {
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> maps = new HashMap<>();
                // identifyId and codeType are passed through unchanged. The observer only forwards
                // start, success and complete to the caller and does not read the reply data.
                maps.put("identifyid", identifyId);
                maps.put("opttype", codeType);
                return UserBaseApiServiceFactory.getUserBaseApiService().getEmailVc(SdkRequestBodyFactory.createRequestBody(maps));
            }
        }, new SdkHttpResultObserver() {
            @Override
            public void onSuccess(String data) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void doOnStart() {
                super.doOnStart();
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void doOnComplete() {
                super.doOnComplete();
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }


    /**
     * 注册邮箱帐号
     *
     * @param email 邮箱帐号
     * @param password 密码
     */
    public void registerWithEmail(final Activity activity, final String email, final String password, final String emailVc, final UserApiActionCallback callback) {
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                // Same request shape as bind but with no user id and no security fields. emailvc
                // is left out of the map entirely when empty, not sent as an empty value.
                Map<String, Object> map = new HashMap<>();
                map.put("identifytype", "email");
                map.put("name", email);
                map.put("password", PwdUtil.encryptSDKPwd(password));
                // emailVc可为空
                if (!TextUtils.isEmpty(emailVc)) {
                    map.put("emailvc", emailVc);
                }
                return UserBaseApiServiceFactory.getUserBaseApiService().register(SdkRequestBodyFactory.createRequestBody(map));
            }
        }, new UserAccountSubscriber() {
            @Override
            public void onParseAccountSuccess(AccountInfo accountInfo) {
                // Success does the same steps as login (report, session, history, toast, callback,
                // reload), except that it reports a registration and shows the registration
                // message.
                reportRegister();
                saveEmailAutoLoginSession(accountInfo);
                EmailHistoryHelper.saveEmailHistory(accountInfo.getName(), accountInfo.getUserId());
                ToastUtil.showToastShort(activity, R.string.sdk_registration_completed_message);
                if (callback != null) {
                    callback.onSuccess();
                }
                handleReloadGame();
            }

            @Override
            public void doOnStart() {
                super.doOnStart();
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void doOnComplete() {
                super.doOnComplete();
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * 验证邮箱帐号
     */
    public void verifyEmail(final Activity activity, final String emailForVerify, final UserApiActionCallback callback) {
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> map = new HashMap<>();
                // The user id comes from the current account. The language field picks the
                // language of the confirmation email, taken from the game language setting.
                map.put("userid", AccountManager.getInstance().getUserId());
                map.put("email", emailForVerify);
                map.put("language", IxriZaCore.getGameLanguageStr());// 邮件语言
                if (SecurityPwdManager.getInstance().isUserEnableSecurityPwd()) {// 不是都传
                    map.put("sptoken", SecurityPwdManager.getInstance().getSecurityPwdToken());
                }
                map.put("serverid", SecurityPwdManager.getInstance().getGameServerId());// 游戏的server id
                map.put("paylevel", SecurityPwdManager.getInstance().getGameVipLevel());// 游戏vip等级
                return EmailApiServiceFactory.getEmailApiService().verify(SdkRequestBodyFactory.createRequestBody(map));
            }
        }, new SdkHttpResultObserver() {

            @Override
            public void onSuccess(String data) {
                if (callback != null){
                    callback.onSuccess();
                }
                // Shows a tip dialog saying the confirmation link was sent, after the caller's
                // onSuccess. The OK button has no listener, so it only closes the dialog.
                new TipDialog.Builder(activity).setMessage(R.string.sdk_email_confirmation_link_sent_tooltip)
                        .setPositiveButton(R.string.sdk_ok_button, null)
                        .show();
            }

            @Override
            public boolean handleServerError(String errorCode, String errorMessage) {
                // When the server reports the email as already bound, the current session is
                // checked again with the logged-in account's name, user id and session id. If no
                // one is logged in, empty strings are sent for all three.
                if ("BUSINESS_EMAIL_BINDED".equals(errorCode)) {
                    AccountInfo loginedAccount = AccountManager.getInstance().getLoginedAccount();
                    LoginManager.getInstance().verifySessionIdNew(activity, "",
                            loginedAccount == null ? "":loginedAccount.getName(),
                            loginedAccount == null ? "":loginedAccount.getUserId(),
                            loginedAccount == null ? "":loginedAccount.getSessionId(), false, false, null, null);
                }
                // Returns false for every error code, including after the re-verify above.
                return false;
            }

            @Override
            public void doOnStart() {
                super.doOnStart();
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void doOnComplete() {
                super.doOnComplete();
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * 检查邮箱状态
     */
    public void checkEmail(final Activity activity, final String email, final CheckEmailCallback callback) {
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> map = new HashMap<>();
                map.put("email", email);
                return EmailApiServiceFactory.getEmailApiService().checkEmail(SdkRequestBodyFactory.createRequestBody(map));
            }
        }, new CheckEmailSubscriber() {

            @Override
            public void onParseAccountSuccess(AccountInfo accountInfo) {
                if (callback != null){
                    // Passes the caller three flags from the parsed reply: whether a passport
                    // exists for the email, whether a project account exists, and whether the
                    // email is valid.
                    callback.onSuccess(accountInfo.isPassportcreated(), accountInfo.isProjectExisted(), accountInfo.isValidflag());
                }
            }

            @Override
            public void doOnStart() {
                super.doOnStart();
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void doOnComplete() {
                super.doOnComplete();
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }


    public void modifyEmailPassword(final Activity activity, final String oldPwd, final String newPwd, final UserApiActionCallback callback) {
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> maps = new HashMap<>();
                // The old and new passwords are both encrypted. The request applies to the user id
                // that is logged in when the request is built.
                maps.put("userid", AccountManager.getInstance().getUserId());
                maps.put("oldpassword", PwdUtil.encryptSDKPwd(oldPwd));
                maps.put("password", PwdUtil.encryptSDKPwd(newPwd));
                return EmailApiServiceFactory.getEmailApiService().modifyPassword(SdkRequestBodyFactory.createRequestBody(maps));
            }
        }, new UserAccountSubscriber() {

            @Override
            public void onParseAccountSuccess(AccountInfo accountInfo) {
                // 更新邮箱登录session(如果有)
                String accountName = accountInfo.getName();
                // The stored session is refreshed only if one already exists under this account
                // name. Accounts that never had email auto-login do not get one here.
                if (!TextUtils.isEmpty(getEmailAutoLoginSession(accountName))) {
                    saveEmailAutoLoginSession(accountInfo);
                }

                ToastUtil.showToastShort(activity, R.string.sdk_password_changed_successfully_message);
                if (callback != null) {
                    callback.onSuccess();
                }

                // Listeners learn of the change after the caller's onSuccess, through
                // onUserInfoChanged with code 1 and the current user info from AccountManager.
                OnUserCallbackListener onUserCallbackListener = UserCallbackManager.getInstance().getOnUserCallbackListener();
                if (onUserCallbackListener != null) {
                    onUserCallbackListener.onUserInfoChanged(1, AccountManager.getInstance().getIxriZaUserInfo());
                }
            }

            @Override
            public void doOnStart() {
                super.doOnStart();
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void doOnComplete() {
                super.doOnComplete();
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * 保存EmailAccount，用于自动登录
     */
    public void saveEmailAutoLoginSession(AccountInfo accountInfo) {
        // A null account is ignored, so callers may pass a parse result without checking it first.
        if (accountInfo == null){
            return;
        }

        String accountName = accountInfo.getName();
        String userId = accountInfo.getUserId();
        String sessionId = accountInfo.getSessionId();
        // The value is the user id and the session id joined by the text "IxriZa". For example,
        // userId "42" and sessionId "s9" store "42IxriZas9" under the account name. Because this
        // is Java string joining, a null id is written as the text "null".
        prefs.putString(accountName, userId + "IxriZa" + sessionId);
    }
    /**
     * 保存邮箱列表信息
     */
    public void saveEmailList(String userList) {
        // The list string is stored as given. This class neither parses nor checks its format.
        prefs.putString(userListKey, userList);
    }

    /**
     * 获取邮箱session登录信息
     */
    public String getEmailAutoLoginSession(String accountName) {
        // A null or empty name returns null without reading preferences. modifyEmailPassword
        // relies on this and treats an empty result as having no stored session.
        if (TextUtils.isEmpty(accountName)) {
            return null;
        }
        return prefs.getString(accountName);
    }

    /**
     * 删除邮箱session登录信息
     */
    public void removeEmailAutoLoginSession(String accountName) {
        // A null or empty name does nothing, so it cannot touch an entry stored under an empty
        // key.
        if (TextUtils.isEmpty(accountName)) {
            return;
        }
        prefs.remove(accountName);
    }

    /**
     * 获取已保存的邮箱列表信息
     */
    public String getEmailListInfo() {
        // Returns whatever saveEmailList last stored under the list key, read from the same
        // preferences file as the sessions.
        return prefs.getString(userListKey);
    }

    /**
     * When the server rejects a stored session for this account, its auto-login entry is deleted
     * so the stale session is not offered again.
     */
    @Override
    public void onRemoteVerifySessionIdFailed(String accountName) {
        removeEmailAutoLoginSession(accountName);
    }
}
