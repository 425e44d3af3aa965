package com.ixriza.sdk.user.base;

import android.app.Activity;
import android.text.TextUtils;

import com.ixriza.sdk.component.http.IAsyncObservableGenerator;
import com.ixriza.sdk.component.util.SharedPrefUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.http.SdkRequestBodyFactory;
import com.ixriza.sdk.core.http.model.SdkHttpResult;
import com.ixriza.sdk.user.base.http.UserBaseApiServiceFactory;
import com.ixriza.sdk.user.base.model.AccountInfo;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;

/**
 * The requests and bookkeeping of LoginManager's logins: the automatic login with the saved
 * account's session, the login with a channel account, the last login type, and what a login's
 * end leaves behind.
 */
public class UserLoginHelper {

    private static final UserLoginHelper INSTANCE = new UserLoginHelper();
    private static final String SP_NAME = "UserLoginHelper";
    private static final String SP_KEY_LAST_LOGIN_TYPE = "lastLoginType";

    public static UserLoginHelper getInstance() {
        return INSTANCE;
    }

    /** getInfo with the saved account's session; fails when no account with a session is saved. */
    public IAsyncObservableGenerator<SdkHttpResult> getLoginObservable(Activity activity) {
        return new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                AccountInfo account = AccountManager.getInstance().getAccountFromSp();
                if (account == null || TextUtils.isEmpty(account.getSessionId()) || !account.getIsCanAutoLoginNext()) {
                    return Observable.error(new IllegalStateException("no saved account to log in with"));
                }
                Map<String, Object> parameters = new HashMap<>();
                parameters.put("userid", account.getUserId());
                return UserBaseApiServiceFactory.getUserBaseApiService()
                        .getInfo(UserBaseApiServiceFactory.createRequestBodyWithSessionId(parameters, account.getSessionId()));
            }
        };
    }

    public IAsyncObservableGenerator<SdkHttpResult> getLoginWithChannelObservable(Activity activity, final String channelCode,
                                                                                 final String channelUser) {
        return new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> parameters = new HashMap<>();
                parameters.put("identifytype", "channel");
                parameters.put("channelcode", channelCode);
                parameters.put("channeluser", channelUser);
                return UserBaseApiServiceFactory.getUserBaseApiService()
                        .login(SdkRequestBodyFactory.createRequestBodyForUC(parameters));
            }
        };
    }

    /** The game restarts: the next login starts from the saved account. */
    public void handleGameReload() {
        AccountManager.getInstance().setLoginedAccount(null);
    }

    public String getLastLoginType() {
        return preferences().getString(SP_KEY_LAST_LOGIN_TYPE);
    }

    public void saveLastLoginType(String lastLoginType) {
        preferences().putString(SP_KEY_LAST_LOGIN_TYPE, lastLoginType);
    }

    /** The account is logged in and saved; canAutoLogin tells whether it may log in by itself next time. */
    public void handleRemoteLoginSuccess(AccountInfo accountInfo, boolean canAutoLogin) {
        accountInfo.setCanAutoLogin(canAutoLogin);
        AccountManager.getInstance().setLoginedAccount(accountInfo);
        AccountManager.getInstance().saveAccountToSp(accountInfo);
        AccountManager.getInstance().saveV3LoginBusinessError(false);
    }

    /** The saved session of that email, mobile or user id is no longer good. */
    public void handleRemoteVerifySessionIdFailed(String identifier) {
        PassportManager.getInstance().onRemoteVerifySessionIdFailed(identifier);
    }

    public void reset() {
        AccountManager.getInstance().setLoginedAccount(null);
        preferences().remove(SP_KEY_LAST_LOGIN_TYPE);
    }

    private SharedPrefUtil preferences() {
        return new SharedPrefUtil(IxriZaCore.getApplicationContext(), SP_NAME);
    }
}
