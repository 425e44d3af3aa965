/*
 * Builds the form sent to the account server for each Google flow and hands it to IxriZaHttp
 * together with the caller's subscriber, which receives the outcome. login and register send only
 * the identity type and the code, while bind also sends the current user and game context.
 * reportServerAuthError is the shared logging step that each Google subscriber in this package
 * calls on failure.
 */
package com.ixriza.sdk.user.google;

import android.app.Activity;
import android.util.Log;

import com.ixriza.sdk.component.http.IAsyncObservableGenerator;
import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.core.http.SdkRequestBodyFactory;
import com.ixriza.sdk.core.http.model.SdkHttpResult;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.http.passport.UserAccountSubscriber;
import com.ixriza.sdk.user.base.http.UserBaseApiServiceFactory;
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the code from the Google sign-in step to the account server for login, bind or register.
 * Each call runs through IxriZaHttp.execute and reports to the subscriber it was given.
 */
public final class GoogleServerAuthApi {

    public static void login(final Activity activity, final String authorizationCode, final UserAccountSubscriber subscriber) {
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                // The map is built inside generateObservable, so it is filled when IxriZaHttp
                // calls the generator, not when login is called.
                Map<String, Object> data = new HashMap<String, Object>();
                data.put("identifytype", "gg");
                data.put("ggauthcode", authorizationCode);
                return UserBaseApiServiceFactory.getUserBaseApiService().login(SdkRequestBodyFactory.createRequestBodyForUC(data));
            }
        }, subscriber);
    }

    public static void bind(final Activity activity, final String authorizationCode, final UserAccountSubscriber subscriber) {
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> data = new HashMap<String, Object>();
                data.put("identifytype", "gg");
                // The user id is read from AccountManager when the request is built, so the Google
                // code is bound to whichever user AccountManager holds at that moment.
                data.put("userid", AccountManager.getInstance().getUserId());
                data.put("ggauthcode", authorizationCode);
                // sptoken is sent only when the user has a security password enabled; otherwise
                // the key is absent from the map, not set to null.
                if (SecurityPwdManager.getInstance().isUserEnableSecurityPwd()) {
                    data.put("sptoken", SecurityPwdManager.getInstance().getSecurityPwdToken());
                }
                // serverid and paylevel are always added, whatever SecurityPwdManager returns for
                // them.
                data.put("serverid", SecurityPwdManager.getInstance().getGameServerId());
                data.put("paylevel", SecurityPwdManager.getInstance().getGameVipLevel());
                return UserBaseApiServiceFactory.getUserBaseApiService().bind(SdkRequestBodyFactory.createRequestBodyForUC(data));
            }
        }, subscriber);
    }

    public static void register(final Activity activity, final String authorizationCode, final UserAccountSubscriber subscriber) {
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> data = new HashMap<String, Object>();
                data.put("identifytype", "gg");
                data.put("ggauthcode", authorizationCode);
                return UserBaseApiServiceFactory.getUserBaseApiService().register(SdkRequestBodyFactory.createRequestBodyForUC(data));
            }
        }, subscriber);
    }

    public static void reportServerAuthError(Throwable throwable) {
        // Every Throwable is caught, so reporting never throws into the onFailed handlers that
        // call it; a failed report is only written to the local log.
        try {
            Map<String,String> params = new HashMap<>();
            params.put("where", "GoogleManager|reportGoogleServerAuthError");
            // The full stack trace goes in as text. The where value is the same for login, bind
            // and register failures, so only the trace tells them apart.
            params.put("exception", Log.getStackTraceString(throwable));
            IxriZaLogger.logInfo("accountGoogleServerAuth",params);
        } catch (Throwable e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
    }

}
