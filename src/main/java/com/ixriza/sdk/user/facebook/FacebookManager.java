/*
 * Singleton that sends a Facebook access token to the account server to log in, register or bind,
 * each through RequestManager with a UserAccountSubscriber. Login and register send the token with
 * the device id and original id. Bind sends the token with the user id, game server id and VIP
 * level, plus a security-password token when that feature is on. Login then either reloads the
 * game or completes the login in place, register always reloads, and bind adds no handling of its
 * own.
 */
package com.ixriza.sdk.user.facebook;

import android.app.Activity;

import com.ixriza.sdk.base.ids.OriginalIdManager;
import com.ixriza.sdk.base.ids.SDKDeviceIdManager;
import com.ixriza.sdk.http.HttpResult;
import com.ixriza.sdk.http.RequestManager;
import com.ixriza.sdk.user.R;
import com.ixriza.sdk.user.activity.ThirdPartyLoginActivity;
import com.ixriza.sdk.user.base.BaseUserManager;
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
 * The account server's Facebook login, register and bind, with the token a Facebook login gave.
 */
public class FacebookManager extends BaseUserManager {

    private static final FacebookManager INSTANCE = new FacebookManager();

    public static FacebookManager getInstance() {
        return INSTANCE;
    }

    private FacebookManager() {
    }

    public void loginWithFacebook(final Activity activity, String token, final boolean reload) {
        Map<String, Object> params = new HashMap<>();
        // token, deviceid and originalid are the same three keys that registerWithFacebook sends.
        params.put("token", token);
        params.put("deviceid", SDKDeviceIdManager.getInstance().getDeviceId());
        params.put("originalid", OriginalIdManager.getInstance().getOriginalId());
        Observable<HttpResult> observable = UserServiceFactory.getUserApiService().loginFB(BaseUserApiRequestBodyFactory.createRequestBody(params));
        RequestManager.getInstance().request(observable, new UserAccountSubscriber() {
            @Override
            protected void onAccountReceived(AccountInfo account) {
                // With reload set, the game is reloaded and nothing else happens here. Otherwise a
                // ThirdPartyLoginActivity host is closed, the logged-in toast shows, and the base
                // class handles the account.
                if (reload) {
                    reloadGame();
                } else {
                    // Only that activity type is closed; any other host stays open.
                    if (activity instanceof ThirdPartyLoginActivity) {
                        activity.finish();
                    }
                    ToastUtil.showToastShort(activity, R.string.sdk_logged_in_message);
                    handleLoginSuccess(account);
                }
            }
        });
    }

    public void registerWithFacebook(final Activity activity, String token) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("deviceid", SDKDeviceIdManager.getInstance().getDeviceId());
        params.put("originalid", OriginalIdManager.getInstance().getOriginalId());
        Observable<HttpResult> observable = UserServiceFactory.getUserApiService().regFB(BaseUserApiRequestBodyFactory.createRequestBody(params));
        RequestManager.getInstance().request(observable, new UserAccountSubscriber() {
            @Override
            protected void onAccountReceived(AccountInfo account) {
                ToastUtil.showToastShort(activity, R.string.sdk_registration_completed_message);
                // After registering, the game is always reloaded, unlike login, which can complete
                // in place.
                reportRegister();
                reloadGame();
            }
        });
    }

    public void bindWithFacebook(Activity activity, String userId, String token) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("userid", userId);
        // sptoken is sent only when the user has the security password enabled; otherwise the key
        // is left out of the body entirely.
        if (SecurityPwdManager.getInstance().isUserEnableSecurityPwd()) {
            params.put("sptoken", SecurityPwdManager.getInstance().getSecurityPwdToken());
        }
        // serverid and paylevel are sent on every bind, whatever SecurityPwdManager currently
        // holds for them.
        params.put("serverid", SecurityPwdManager.getInstance().getGameServerId());
        params.put("paylevel", SecurityPwdManager.getInstance().getGameVipLevel());
        Observable<HttpResult> observable = UserServiceFactory.getUserApiService().bindFB(BaseUserApiRequestBodyFactory.createRequestBody(params));
        RequestManager.getInstance().request(observable, new UserAccountSubscriber() {
            @Override
            protected void onAccountReceived(AccountInfo account) {
            }
        });
    }
}
