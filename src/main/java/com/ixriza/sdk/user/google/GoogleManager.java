/*
 * Sends a Google server auth code to the user-center server to bind, register, log in, or
 * register-or-bind an account, and reports results through the listeners kept in CallBackManager.
 * Each flow builds a parameter map, turns it into a request body with
 * BaseUserApiRequestBodyFactory, gets an Observable from UserApiService, and hands it to
 * RequestManager with a UserAccountSubscriber. The subscriber's onAccountReceived runs the success
 * path, and onStart and onFinished show and hide a progress spinner. One shared instance is
 * reached through getInstance. It also holds the Google client id that setGoogleClientId passes on
 * to GoogleApi.
 */
package com.ixriza.sdk.user.google;

import android.app.Activity;
import android.app.Dialog;

import com.ixriza.sdk.base.component.widget.dialog.SimpleProgressHelper;
import com.ixriza.sdk.base.ids.OriginalIdManager;
import com.ixriza.sdk.base.ids.SDKDeviceIdManager;
import com.ixriza.sdk.http.HttpActivity;
import com.ixriza.sdk.http.HttpResult;
import com.ixriza.sdk.http.RequestManager;
import com.ixriza.sdk.http.config.RequestConfig;
import com.ixriza.sdk.http.config.ResponseConfig;
import com.ixriza.sdk.user.CallBackManager;
import com.ixriza.sdk.user.OnGoogleBindListener;
import com.ixriza.sdk.user.OnGoogleLoginListener;
import com.ixriza.sdk.user.R;
import com.ixriza.sdk.user.activity.ThirdPartyLoginActivity;
import com.ixriza.sdk.user.base.BaseUserManager;
import com.ixriza.sdk.user.base.LoginManager;
import com.ixriza.sdk.user.base.PassportManager;
import com.ixriza.sdk.user.base.UserLoginCacheManager;
import com.ixriza.sdk.user.base.http.BaseUserApiRequestBodyFactory;
import com.ixriza.sdk.user.base.http.UserAccountSubscriber;
import com.ixriza.sdk.user.base.model.AccountInfo;
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager;
import com.ixriza.sdk.user.http.UserServiceFactory;
import com.ixriza.sdk.utils.ToastUtil;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

/**
 * The private constructor and SingletonHolder make getInstance the only way to reach an instance,
 * so every field here is shared by all callers.
 */
public class GoogleManager extends BaseUserManager {

    /**
     * Null until setGoogleClientId is called.
     */
    private String googleClientId;
    /**
     * Shared by every registerWithGoogleGames call on the single instance, whereas the other flows
     * create a fresh helper for each request.
     */
    private SimpleProgressHelper mSimpleProgressHelper = new SimpleProgressHelper();

    private GoogleManager(){

    }

    /**
     * SingletonHolder is initialised by the JVM on first use, so the instance is created lazily
     * and only once, even with concurrent first calls.
     */
    public static GoogleManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Posts to visitor/bindGG to attach the Google account behind authCode to userId.
     * enableProgress goes into ResponseConfig and also decides whether the spinner is shown.
     */
    public void bindWithGoogleGames(Activity activity, String userId, String authCode, boolean enableProgress) {
        SimpleProgressHelper simpleProgressHelper = new SimpleProgressHelper();
        String spToken = SecurityPwdManager.getInstance().getSecurityPwdToken();
        String gameServerId = SecurityPwdManager.getInstance().getGameServerId();
        String gameVipLevel = SecurityPwdManager.getInstance().getGameVipLevel();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ggauthcode", authCode);
        params.put("userid", userId);
        // sptoken is sent only when the user has a security password enabled; serverid and
        // paylevel are always put in, whatever values SecurityPwdManager returns.
        if(SecurityPwdManager.getInstance().isUserEnableSecurityPwd()){
            params.put("sptoken", spToken);
        }
        params.put("serverid", gameServerId);
        params.put("paylevel", gameVipLevel);

        Observable<HttpResult> observable = UserServiceFactory.getUserApiService().bindGG(BaseUserApiRequestBodyFactory.createRequestBody(params));
        ResponseConfig config = new ResponseConfig(enableProgress);
        // On success the bind listener gets the account converted by toIxriZaUserInfo, then the
        // login listener is told too; either may be unregistered and is then skipped.
        UserAccountSubscriber subscriber = new UserAccountSubscriber(config) {
            @Override
            protected void onAccountReceived(AccountInfo accountInfo) {
                OnGoogleBindListener listener = CallBackManager.getInstance().getOnGoogleBindListener();
                if(listener != null){
                    listener.onBindSuccess(accountInfo.toIxriZaUserInfo());
                }

                OnGoogleLoginListener loginListener = CallBackManager.getInstance().getOnGoogleLoginListener();
                if(loginListener != null){
                    loginListener.onLoginSuccess();
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                super.onFailed(throwable);
                OnGoogleBindListener listener = CallBackManager.getInstance().getOnGoogleBindListener();
                if(enableProgress && listener != null){
                    listener.onBindFailed();
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // Show and dismiss are both gated on the same flag, so a spinner is never left
                // open by one path and not the other.
                if(enableProgress) {
                    simpleProgressHelper.show(activity);
                }
            }


            @Override
            public void onFinished() {
                super.onFinished();
                if(enableProgress) {
                    simpleProgressHelper.dismiss();
                }
            }
        };

        // The overload taking an HttpActivity is used only when the activity is one; any other
        // Activity, or null, goes through the overload without an activity.
        if(activity instanceof HttpActivity) {
            RequestManager.getInstance().request((HttpActivity)activity, observable, subscriber);
        }else{
            RequestManager.getInstance().request(observable, subscriber);
        }
    }

    /**
     * Posts to user/regGG with the device id and original id instead of a user id. On success it
     * reports the registration and reloads the game; no listener is called.
     */
    public void registerWithGoogleGames(final HttpActivity activity, String authCode) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ggauthcode", authCode);
        params.put("deviceid", SDKDeviceIdManager.getInstance().getDeviceId());
        params.put("originalid", OriginalIdManager.getInstance().getOriginalId());

        Observable<HttpResult> observable = UserServiceFactory.getUserApiService().regGG(BaseUserApiRequestBodyFactory.createRequestBody(params));
        RequestManager.getInstance().request(activity, observable, new UserAccountSubscriber() {
            @Override
            protected void onAccountReceived(AccountInfo accountInfo) {
                GoogleManager.this.reportRegister();
                GoogleManager.this.reloadGame();
            }
            @Override
            public void onStart() {
                super.onStart();
                // This is the field helper shared across calls, not a per-request one.
                mSimpleProgressHelper.show(activity);
            }


            @Override
            public void onFinished() {
                super.onFinished();
                mSimpleProgressHelper.dismiss();
            }
        });
    }

    /**
     * @param switchAccount 是否是切换账号登录
     */
    public void loginWithGoogleGames(final Activity activity, String authCode, final boolean switchAccount, final Dialog dialog) {
        // Created per call and captured by the subscriber, so this request's onStart and
        // onFinished work on the same spinner.
        final SimpleProgressHelper progressHelper = new SimpleProgressHelper();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ggauthcode", authCode);
        params.put("deviceid", SDKDeviceIdManager.getInstance().getDeviceId());
        params.put("originalid", OriginalIdManager.getInstance().getOriginalId());

        Observable<HttpResult> observable = UserServiceFactory.getUserApiService().loginGG(BaseUserApiRequestBodyFactory.createRequestBody(params));
        UserAccountSubscriber subscriber = new UserAccountSubscriber() {
            @Override
            protected void onAccountReceived(AccountInfo accountInfo) {
                // Switch-account logins (from GoogleTipDialog) dismiss that dialog and reload the
                // game, skipping the listener, the toast and handleLoginSuccess. A normal login
                // closes a ThirdPartyLoginActivity, notifies the listener, shows a toast, then
                // runs handleLoginSuccess.
                if (switchAccount) {
                    if (dialog != null) dialog.dismiss();
                    GoogleManager.this.reloadGame();
                } else {
                    if (activity != null && activity instanceof ThirdPartyLoginActivity) {
                        activity.finish();
                    }
                    OnGoogleLoginListener googleLoginListener = CallBackManager.getInstance().getOnGoogleLoginListener();
                    if (googleLoginListener != null) {
                        googleLoginListener.onLoginSuccess();
                    }
                    ToastUtil.showToastShort(activity, R.string.sdk_logged_in_message);
                    GoogleManager.this.handleLoginSuccess(accountInfo);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                progressHelper.show(activity);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                progressHelper.dismiss();
            }
        };
        if (activity instanceof HttpActivity) {
            RequestManager.getInstance().request((HttpActivity) activity, observable, subscriber);
        } else {
            RequestManager.getInstance().request(observable, subscriber);
        }
    }

    /**
     * Posts to user/regGGOrBind with both the user id and the device ids. RequestConfig(true) and
     * ResponseConfig(false) are passed through unchanged to RequestManager and the subscriber.
     */
    void bindOrRegisterWithGoogle(final Activity activity, final String userId, String authCode) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ggauthcode", authCode);
        params.put("userid", userId);
        params.put("deviceid", SDKDeviceIdManager.getInstance().getDeviceId());
        params.put("originalid", OriginalIdManager.getInstance().getOriginalId());

        Observable<HttpResult> observable = UserServiceFactory.getUserApiService().regGGOrBind(
                BaseUserApiRequestBodyFactory.createRequestBody(params));
        RequestConfig requestConfig = new RequestConfig(true);
        ResponseConfig responseConfig = new ResponseConfig(false);
        UserAccountSubscriber subscriber = new UserAccountSubscriber(responseConfig) {
            @Override
            protected void onAccountReceived(AccountInfo accountInfo) {
                OnGoogleLoginListener loginListener = CallBackManager.getInstance().getOnGoogleLoginListener();
                if (loginListener != null) {
                    loginListener.onLoginSuccess();
                }
            }

            @Override
            public boolean doServerError(String errorCode) {
                 // For this one error code the switch-or-continue dialog is shown over the
                 // activity. The inherited handler still runs afterwards, and its return value is
                 // what is returned.
                 if("BUSINESS_USER_GG_BOND".equals(errorCode)){
                     new GoogleTipDialog.Builder(activity).build().show();
                 }
                return super.doServerError(errorCode);
            }
        };
        // No activity is passed here, only the RequestConfig overload.
        RequestManager.getInstance().request( observable,  requestConfig, subscriber);
    }

    /**
     * Stored here for package code, which reads it through getGoogleClientId; GoogleApi's
     * sign-in asks for a server auth code with it.
     */
    public void setGoogleClientId(String googleClientId){
        this.googleClientId = googleClientId;
        GoogleApi.getInstance().setServerClientId(googleClientId);
    }

    /**
     * Package-private, and returns null if setGoogleClientId was never called.
     */
    String getGoogleClientId(){
        return googleClientId;
    }

    private static class SingletonHolder {
        private static final GoogleManager INSTANCE = new GoogleManager();
    }

    // Members of the newer Google sign-in (GoogleLoginManager, GoogleLoginHelper and their
    // callbacks and subscribers)

    public OnGoogleBindListener getOnGoogleBindListener() {
        // Reads the listener from CallBackManager on each call, so it may be null when none is
        // registered.
        return CallBackManager.getInstance().getOnGoogleBindListener();
    }

    public OnGoogleLoginListener getOnGoogleLoginListener() {
        return CallBackManager.getInstance().getOnGoogleLoginListener();
    }

    /**
     * Keeps the account's session for the next automatic login and puts the account first in the
     * list of accounts used on this device.
     */
    public void saveSessionAndUserHistory(AccountInfo accountInfo) {
        // The session is saved first, then the account is added to or updated in the device's
        // login history.
        PassportManager.getInstance().saveAutoLoginSession(accountInfo);
        UserLoginCacheManager.updateUserOrAdd(accountInfo);
    }

    @Override
    public void reportRegister() {
        // Declared public here and only delegates to the inherited version.
        super.reportRegister();
    }

    /** The game starts again with the account now logged in. */
    public void handleReloadGame() {
        // Delegates to LoginManager; this is separate from the inherited reloadGame used by the
        // flows above.
        LoginManager.getInstance().handleGameReload();
    }
}
