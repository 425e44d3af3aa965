/*
 * Entry point for the Google register, login and bind flows, and for a bind from a code the caller
 * already holds. The first three wrap the caller's listener, start the Google sign-in through
 * GoogleApi with a matching callback, and leave the rest to that callback and its subscriber.
 * bindWithAccessToken skips the sign-in and goes straight to the server bind with an inline
 * subscriber. The instance holds no state for any single call.
 */
package com.ixriza.sdk.user.google;

import android.app.Activity;

import com.ixriza.sdk.user.OnGoogleBindListener;
import com.ixriza.sdk.user.OnGoogleLoginListener;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.OnUserApiCallbackListener;
import com.ixriza.sdk.user.base.UserApiActionCallback;
import com.ixriza.sdk.user.base.UserApiCallbackWrapper;
import com.ixriza.sdk.user.base.http.passport.UserAccountSubscriber;
import com.ixriza.sdk.user.base.model.AccountInfo;

public class GoogleLoginManager {

    /**
     * Volatile, so a thread that sees a non-null value in the unsynchronized first check also sees
     * a fully constructed object.
     */
    private static volatile GoogleLoginManager instance = null;

    private GoogleLoginManager() {

    }

    public static GoogleLoginManager getInstance() {
        if (instance == null) {
            synchronized (GoogleLoginManager.class) {
                if (instance == null) {
                    instance = new GoogleLoginManager();
                }
            }
        }
        return instance;
    }

    public void register(final Activity activity, final OnUserApiCallbackListener listener) {
        // A fresh wrapper is made for each call, and it travels with the callback into its
        // subscriber, so the cancel, failure or success of this register reaches this listener.
        final UserApiCallbackWrapper wrapper = new UserApiCallbackWrapper(listener);
        // Without an activity no sign-in is attempted, and the caller gets an immediate failure
        // with an empty message.
        if (activity == null) {
            wrapper.onUserRegisterFail(10, "UNKNOW_ERROR", "");
            return; 
        }
        GoogleApi.getInstance().login(activity, true, new RegisterCallback(this, activity, wrapper));
    }

    public void login(final Activity activity, final OnUserApiCallbackListener listener) {
        final UserApiCallbackWrapper wrapper = new UserApiCallbackWrapper(listener);
        if (activity == null) {
            wrapper.onUserLoginFail(10, "UNKNOW_ERROR", "");
            return;
        }
        GoogleApi.getInstance().login(activity, true, new LoginCallback(this,activity, wrapper));
    }

    public void bind(final Activity activity, final boolean forceBind, final OnUserApiCallbackListener listener) {
        final UserApiCallbackWrapper wrapper = new UserApiCallbackWrapper(listener);
        if (activity == null) {
            wrapper.onUserBoundFail(10, "UNKNOW_ERROR", "");
            return; 
        }
        // forceBind is passed into the slot that BindCallback names showFailedToast.
        GoogleApi.getInstance().login(activity, true, new BindCallback(this,activity, forceBind, wrapper));
    }

    /**
     * Unlike bind, there is no null check on activity and no wrapper: results reach only the
     * global Google listeners and, when showToast is true, actionCallback.
     */
    public void bindWithAccessToken(Activity activity, String accessToken, final boolean showToast, final UserApiActionCallback actionCallback) {
        GoogleServerAuthApi.bind(activity, accessToken, new UserAccountSubscriber(showToast) {
            @Override
            public void doOnComplete() {
                super.doOnComplete();
                // The progress callbacks fire only when showToast is true and actionCallback is
                // non-null, so a null actionCallback is allowed.
                if (showToast && actionCallback != null) {
                    actionCallback.onComplete();
                }
            }

            @Override
            public void doOnStart() {
                super.doOnStart();
                if (showToast && actionCallback != null) {
                    actionCallback.onStart();
                }
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                GoogleServerAuthApi.reportServerAuthError(e);
                OnGoogleBindListener listener = GoogleManager.getInstance().getOnGoogleBindListener();
                // With showToast false, a failure is logged and reported, but no listener hears of
                // it.
                if (showToast && listener != null) {
                    listener.onBindFailed();
                }
            }

            @Override
            public void onParseAccountSuccess(AccountInfo accountInfo) {
                GoogleManager.getInstance().saveSessionAndUserHistory(accountInfo);
                OnGoogleBindListener listener = GoogleManager.getInstance().getOnGoogleBindListener();
                if (listener != null) {
                    listener.onBindSuccess(AccountManager.getInstance().getIxriZaUserInfo());
                }
                OnGoogleLoginListener googleLoginListener = GoogleManager.getInstance().getOnGoogleLoginListener();
                if(googleLoginListener != null){
                    googleLoginListener.onLoginSuccess();
                }
            }
        });
    }

}
