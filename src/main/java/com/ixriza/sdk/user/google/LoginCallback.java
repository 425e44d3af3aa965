/*
 * Turns the sign-in outcome into a login result. A cancel becomes a platform cancel, an error
 * becomes a login failure with the connection-failed message, and a success starts the server
 * login with a LoginSubscriber.
 */
package com.ixriza.sdk.user.google;

import android.app.Activity;

import com.ixriza.sdk.user.base.UserApiCallbackWrapper;
import com.ixriza.sdk.user.base.util.ResourceUtilKt;

/**
 * Handles the Google sign-in result for a login and forwards the returned code to login.
 */
public class LoginCallback extends OnAuthCallBack {

    public final GoogleLoginManager loginManager;
    public final Activity activity;
    public final UserApiCallbackWrapper wrapper;

    public LoginCallback(GoogleLoginManager loginManager, Activity activity, UserApiCallbackWrapper wrapper) {
        this.loginManager = loginManager;
        this.activity = activity;
        this.wrapper = wrapper;
    }

    @Override
    public void onLoginCancel() {
        wrapper.onPlatformUserCancel(10);
    }

    @Override
    public void onLoginError(Throwable error) {
        wrapper.onUserLoginFail(10,"UNKNOW_ERROR", ResourceUtilKt.getStringById(activity, R.string.sdk_google_connection_failed_message));
    }

    @Override
    public void onLoginSuccess(final String accessToken) {
        // The subscriber is built with showToast false, and it holds this callback to reach its
        // wrapper and activity.
        GoogleServerAuthApi.login(activity,accessToken,new LoginSubscriber(this, false));
    }
}
