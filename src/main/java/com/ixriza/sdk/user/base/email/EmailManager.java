/*
 * Runs the email-account network calls of the user module: login, registration, verify code,
 * password reset and change, email binding, and the device's recent-login list. Each method builds
 * a parameter map, with passwords first passed through EncryptUtil.encryptPwd, wraps it with
 * BaseUserApiRequestBodyFactory, gets an Observable from the API service and hands it to
 * RequestManager with a subscriber whose onStart and onFinished drive a callback or SendButton.
 * Successful login and registration store an email auto-login session in BaseUserCache, and a
 * password change also broadcasts the new session to UpdateSessionReceiver.
 */
package com.ixriza.sdk.user.base.email;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.ids.OriginalIdManager;
import com.ixriza.sdk.base.ids.SDKDeviceIdManager;
import com.ixriza.sdk.http.HttpActivity;
import com.ixriza.sdk.http.HttpResult;
import com.ixriza.sdk.http.RequestManager;
import com.ixriza.sdk.http.config.RequestConfig;
import com.ixriza.sdk.http.config.ResponseConfig;
import com.ixriza.sdk.http.subscriber.HttpResultSubscriber;
import com.ixriza.sdk.http.subscriber.SimpleSubscriber;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.BaseUserCache;
import com.ixriza.sdk.user.base.BaseUserManager;
import com.ixriza.sdk.user.base.R;
import com.ixriza.sdk.user.base.SessionIdManager;
import com.ixriza.sdk.user.base.SimpleUserCallback;
import com.ixriza.sdk.user.base.UpdateSessionReceiver;
import com.ixriza.sdk.user.base.email.login.LoginDialog;
import com.ixriza.sdk.user.base.email.login.SwitchAccountDialog;
import com.ixriza.sdk.user.base.email.userlist.UserListInfo;
import com.ixriza.sdk.user.base.email.userlist.UserListManager;
import com.ixriza.sdk.user.base.email.userlist.UserListWrapper;
import com.ixriza.sdk.user.base.http.BaseUserApiRequestBodyFactory;
import com.ixriza.sdk.user.base.http.BaseUserApiServiceFactory;
import com.ixriza.sdk.user.base.http.UserAccountSubscriber;
import com.ixriza.sdk.user.base.model.AccountInfo;
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager;
import com.ixriza.sdk.user.base.widget.SendButton;
import com.ixriza.sdk.user.base.widget.TipDialog;
import com.ixriza.sdk.utils.EncryptUtil;
import com.ixriza.sdk.utils.ToastUtil;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmailManager extends BaseUserManager {

    /**
     * The holder class creates the single instance on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class SingleTonHolder {
        private static EmailManager instance = new EmailManager();
    }

    private EmailManager() {

    }

    public static EmailManager getInstance() {
        return SingleTonHolder.instance;
    }

    /**
     * Sends name, encrypted password, device id and original id to the login endpoint. On success
     * it saves the account as an email auto-login session, shows a toast and calls
     * callback.onSuccess, then either reloads the game when isReload is true or runs
     * handleLoginSuccess. callback may be null.
     */
    public void loginWithEmail(final Activity activity, String email, String password, final boolean isReload, final SimpleUserCallback callback) {
        // Any exception while building or submitting the request is printed and shown as a generic
        // data-failure toast, and in that case no callback method is called.
        try {
            String passwordStr = EncryptUtil.encryptPwd(password);

            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("name", email);
            paramMap.put("password", passwordStr);
            paramMap.put("deviceid", SDKDeviceIdManager.getInstance().getDeviceId());
            paramMap.put("originalid", OriginalIdManager.getInstance().getOriginalId());

            Observable<HttpResult> observable = BaseUserApiServiceFactory.getUserApiService().userLogin(BaseUserApiRequestBodyFactory.createRequestBody(paramMap));
            RequestManager.getInstance().request(observable, new UserAccountSubscriber() {
                @Override
                protected void onAccountReceived(AccountInfo accountInfo) {
                    BaseUserCache.getInstance().saveEmailAutoLoginSession(accountInfo);
                    ToastUtil.showToastShort(activity, R.string.sdk_logged_in_message);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    // The callback is told of success before the reload or the login handling
                    // begins.
                    if (isReload) {
                        //重启游戏
                        reloadGame();
                    } else {
                        handleLoginSuccess(accountInfo);
                    }
                }

                @Override
                public void onStart() {
                    // super runs first so the base subscriber's start handling happens before the
                    // caller's callback.
                    super.onStart();
                    if (callback != null) {
                        callback.onStart();
                    }
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToastShort(activity, R.string.sdk_failed_to_retrieve_data_tooltip);
        }
    }

    /**
     * On success the new account is saved as an auto-login session, the dialog is closed if given,
     * the registration is reported and the game is always reloaded; unlike login there is no way
     * to skip the reload. sdkButton must be non-null, because onStart and onFinished call it
     * without a check.
     */
    public void registerWithEmail(final Activity activity, String email, String password, final Dialog dialog, final SendButton sdkButton) {
        try {
            String passwordStr = EncryptUtil.encryptPwd(password);

            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("deviceid", SDKDeviceIdManager.getInstance().getDeviceId());
            paramMap.put("name", email);
            paramMap.put("password", passwordStr);
            paramMap.put("originalid", OriginalIdManager.getInstance().getOriginalId());

            Observable<HttpResult> observable = BaseUserApiServiceFactory.getUserApiService().userReg(BaseUserApiRequestBodyFactory.createRequestBody(paramMap));
            UserAccountSubscriber subscriber = new UserAccountSubscriber() {
                @Override
                protected void onAccountReceived(AccountInfo accountInfo) {
                    BaseUserCache.getInstance().saveEmailAutoLoginSession(accountInfo);
                    ToastUtil.showToastShort(activity, R.string.sdk_registration_completed_message);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    reportRegister();

                    reloadGame();
                }

                @Override
                public void onStart() {
                    super.onStart();
                    sdkButton.start();
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    sdkButton.stop();
                }
            };

            // When the activity is an HttpActivity, the RequestManager overload that takes it is
            // used; any other activity goes through the plain overload.
            if (activity instanceof HttpActivity) {
                RequestManager.getInstance().request((HttpActivity) activity, observable, subscriber);
            } else {
                RequestManager.getInstance().request(observable, subscriber);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToastShort(activity, R.string.sdk_failed_to_retrieve_data_tooltip);
        }
    }

    /**
     * Asks the server to send a verify code to the email, with the app language in the request.
     * There is no try/catch here, and no password encryption step runs.
     */
    public void sendVerifyCodeToEmail(Activity activity, String email, final SimpleUserCallback callback) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("email", email);
        paramMap.put("language", Global.getAppLanguage());
        Observable<HttpResult> observable = BaseUserApiServiceFactory.getUserApiService().getEmailVc(BaseUserApiRequestBodyFactory.createRequestBody(paramMap));
        HttpResultSubscriber subscriber = new HttpResultSubscriber() {
            @Override
            public void onSuccess(String json) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                if (callback != null) {
                    callback.onComplete();
                }
            }
        };
        if (activity instanceof HttpActivity) {
            RequestManager.getInstance().request((HttpActivity) activity, observable, subscriber);
        } else {
            RequestManager.getInstance().request(observable, subscriber);
        }
    }

    /**
     * Sends email, verify code and encrypted new password. On success it removes that email's
     * stored auto-login session and opens SwitchAccountDialog when an account is logged in,
     * otherwise a LoginDialog created with false. sdkButton may be null.
     */
    public void resetPassword(final Activity activity, final String email, String verifyCode, String password, final SendButton sdkButton) {
        try {
            String passwordStr = EncryptUtil.encryptPwd(password);

            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("email", email);
            paramMap.put("emailvc", verifyCode);
            paramMap.put("password", passwordStr);

            Observable<HttpResult> observable = BaseUserApiServiceFactory.getUserApiService().resetPassword(BaseUserApiRequestBodyFactory.createRequestBody(paramMap));
            HttpResultSubscriber subscriber = new HttpResultSubscriber() {
                @Override
                public void onSuccess(String json) {
                    ToastUtil.showToastShort(activity, R.string.sdk_password_reset_successfully_message);
                    BaseUserCache.getInstance().removeEmailAutoLoginSession(email);
                    if(AccountManager.getInstance().getCurrentLoginAccount() != null){
                        SwitchAccountDialog.create(activity).show();
                    } else {
                        LoginDialog.create(activity,false).show();
                    }
                }

                @Override
                public void onStart() {
                    super.onStart();
                    if (sdkButton != null) {
                        sdkButton.start();
                    }
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    if (sdkButton != null) {
                        sdkButton.stop();
                    }
                }
            };

            if (activity instanceof HttpActivity) {
                RequestManager.getInstance().request((HttpActivity) activity, observable, subscriber);
            } else {
                RequestManager.getInstance().request(observable, subscriber);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToastShort(activity, R.string.sdk_failed_to_retrieve_data_tooltip);
        }
    }

    /**
     * Encrypts both the old and the new password and sends them with the current account's user
     * id. activity must be an HttpActivity; any other Activity makes the cast throw, and the catch
     * below then shows the failure toast.
     */
    public void changePassword(final Activity activity, String oldPassword, String newPassword, final SimpleUserCallback callback) {
        try {
            String oldPasswordStr = EncryptUtil.encryptPwd(oldPassword);
            String passwordStr = EncryptUtil.encryptPwd(newPassword);
            String userId = AccountManager.getInstance().getCurrentAccountUserId();

            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("userid", userId);
            paramMap.put("oldpassword", oldPasswordStr);
            paramMap.put("password", passwordStr);

            Observable<HttpResult> observable = BaseUserApiServiceFactory.getUserApiService().modifyPassword(BaseUserApiRequestBodyFactory.createRequestBody(paramMap));
            RequestManager.getInstance().request((HttpActivity) activity, observable, new UserAccountSubscriber() {
                @Override
                protected void onAccountReceived(AccountInfo accountInfo) {
                    String name = accountInfo.getName();
                    String userId = accountInfo.getUserId();
                    String sessionId = accountInfo.getSessionId();
                    // The cached auto-login entry is rewritten only when one already exists for
                    // this name, so a password change never creates auto-login for an account that
                    // had none. The stored value is user id and session id joined by a fixed
                    // separator string.
                    String oldEmailSession = BaseUserCache.getInstance().getEmailAutoLoginSession(name);
                    if (!TextUtils.isEmpty(oldEmailSession)) {
                        BaseUserCache.getInstance().saveEmailAutoLoginSession(name, userId + "IxriZa" + sessionId);
                    }
                    ToastUtil.showToastShort(activity, R.string.sdk_password_changed_successfully_message);
                    // UpdateSessionReceiver applies this only when the name matches the current
                    // non-guest login account, then puts the new session id on it and saves it.
                    Intent intent = new Intent(UpdateSessionReceiver.ACTION_UPDATE_SESSION);
                    intent.putExtra(UpdateSessionReceiver.EXTRA_USERNAME, accountInfo.getName());
                    intent.putExtra(UpdateSessionReceiver.EXTRA_SESSIONID, accountInfo.getSessionId());
                    activity.sendBroadcast(intent);
                    if (callback != null) {
                        callback.onSuccess();
                    }

                }

                @Override
                public void onStart() {
                    super.onStart();
                    if (callback != null) {
                        callback.onStart();
                    }
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToastShort(activity, R.string.sdk_failed_to_retrieve_data_tooltip);
        }
    }

    /**
     * e-mail validation
     */
    public void verifyEmail(final Activity activity, String email, final SendButton btnSend, final Dialog dialog) {
        // A logged-in account is needed, because its user id is read at once. The token is sent as
        // sptoken only when the user has the security password enabled, while serverid and
        // paylevel are always sent.
        final AccountInfo accountInfo = AccountManager.getInstance().getCurrentLoginAccount();
        String userId = accountInfo.getUserId();
        String securityPwdToken = SecurityPwdManager.getInstance().getSecurityPwdToken();
        String serverid = SecurityPwdManager.getInstance().getGameServerId();
        String paylevel = SecurityPwdManager.getInstance().getGameVipLevel();

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("userid", userId);
        paramMap.put("email", email);
        paramMap.put("language", Global.getAppLanguage());
        if (SecurityPwdManager.getInstance().isUserEnableSecurityPwd()) {
            paramMap.put("sptoken", securityPwdToken);
        }
        paramMap.put("serverid", serverid);
        paramMap.put("paylevel", paylevel);

        Observable<HttpResult> observable = BaseUserApiServiceFactory.getUserApiService().emailBind(BaseUserApiRequestBodyFactory.createRequestBody(paramMap));
        RequestManager.getInstance().request(observable, new HttpResultSubscriber() {
            @Override
            public void onSuccess(String json) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The bind dialog is closed first, then a tip says a confirmation link was sent;
                // the OK button has no listener.
                new TipDialog.Builder(activity).setMessage(R.string.sdk_email_confirmation_link_sent_tooltip).setPositiveButton(R.string.sdk_ok_button, null).show();
            }

            @Override
            public boolean doServerError(String errorCode) {
                // For this error code the current account's session is checked through
                // SessionIdManager first; the base result is still returned, so this override only
                // adds that side effect.
                if ("BUSINESS_EMAIL_BINDED".equals(errorCode)) {
                    SessionIdManager.getInstance().checkAccountSessionId(activity, accountInfo.getName(),
                            accountInfo.getUserId(),
                            accountInfo.getSessionId(),
                            null,
                            null,
                            null,
                            false);
                }
                return super.doServerError(errorCode);
            }

            @Override
            public void onStart() {
                super.onStart();
                // btnSend must be non-null, because onStart and onFinished call it without a
                // check.
                btnSend.start();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                btnSend.stop();
            }
        });
    }

    /**
     * 从服务器获取最新登录的Email账号列表
     */
    public void getLatestLoginEmail() {
        // Fetches this device's recent-login email list and merges it into the local one. For each
        // server entry whose name matches a local entry, the login time becomes the larger of the
        // two: server 100 and local 250 give 250. The break keeps only the first local match. A
        // parse or merge error is printed and the local update is skipped.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("deviceid", SDKDeviceIdManager.getInstance().getDeviceId());
        Observable<HttpResult> observable = BaseUserApiServiceFactory.getUserApiService().getLatestLogin(BaseUserApiRequestBodyFactory.createRequestBody(paramMap));
        RequestConfig requestConfig = new RequestConfig(true);
        RequestManager.getInstance().request(observable, requestConfig, new HttpResultSubscriber() {
            @Override
            public void onSuccess(String json) {
                try {
                    UserListWrapper userListWrapper = new Gson().fromJson(json, UserListWrapper.class);
                    List<UserListInfo> userListInfos = userListWrapper.getUsers();
                    List<UserListInfo> localUserListInfos = UserListManager.getUserList();
                    //判断网络下来的邮箱是否在本地登录过，取较大的登录时间赋值给网络下来的列表
                    if (localUserListInfos != null && !localUserListInfos.isEmpty()) {
                        for (UserListInfo userListInfo : userListInfos) {
                            for (UserListInfo localUserListInfo : localUserListInfos) {
                                if (localUserListInfo.getName().equals(userListInfo.getName())) {
                                    userListInfo.setLogintime(Math.max(userListInfo.getLogintime(), localUserListInfo.getLogintime()));
                                    break;
                                }
                            }
                        }
                    }
                    //网络账号信息更新到本地
                    UserListManager.updateLocal(userListInfos);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //移除
    public void removeLatestLoginEmail(String userId) {
        // Asks the server to drop a user id from this device's recent-login list. No local list
        // change is made here, and no result is passed back to the caller.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("userid", userId);
        paramMap.put("deviceid", SDKDeviceIdManager.getInstance().getDeviceId());
        Observable<HttpResult> observable = BaseUserApiServiceFactory.getUserApiService().removeLatestLogin(BaseUserApiRequestBodyFactory.createRequestBody(paramMap));
        RequestConfig requestConfig = new RequestConfig(true);
        ResponseConfig responseConfig = new ResponseConfig(false);
        RequestManager.getInstance().request(observable, requestConfig, new SimpleSubscriber(responseConfig));
    }
}
