/*
 * Receives the outcome of the Google sign-in step that GoogleLoginManager.bind starts. A cancel or
 * an error goes straight to the caller's wrapper. On success, the returned string goes to the
 * server bind call together with a BindSubscriber, which finishes the flow.
 */
package com.ixriza.sdk.user.google;

import android.app.Activity;

import com.ixriza.sdk.user.base.UserApiCallbackWrapper;
import com.ixriza.sdk.user.base.util.ResourceUtilKt;

public class BindCallback extends OnAuthCallBack{

    public final GoogleLoginManager loginManager;
    public final Activity activity;
    /**
     * Set from the forceBind argument of GoogleLoginManager.bind, and used only as the showToast
     * flag of the subscriber.
     */
    public final boolean showFailedToast;
    public final UserApiCallbackWrapper wrapper;

    public BindCallback(GoogleLoginManager loginManager, Activity activity, boolean showFailedToast, UserApiCallbackWrapper wrapper) {
        this.loginManager = loginManager;
        this.activity = activity;
        this.showFailedToast = showFailedToast;
        this.wrapper = wrapper;
    }

    @Override
    public void onLoginCancel() {
        wrapper.onPlatformUserCancel(10);
    }

    @Override
    public void onLoginError(Throwable error) {
        wrapper.onUserBoundFail(10,"UNKNOW_ERROR", ResourceUtilKt.getStringById(activity, R.string.sdk_google_connection_failed_message));
    }

    @Override
    public void onLoginSuccess(final String accessToken) {
        GoogleServerAuthApi.bind(activity,accessToken,new BindSubscriber(this,showFailedToast));
    }

}
