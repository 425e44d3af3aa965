/*
 * Completes a Google login when the server replies. A failure is logged and turned into a login
 * failure on the wrapper. A success saves the session, tells the global login listener, and then
 * reports the account to the wrapper.
 */
package com.ixriza.sdk.user.google;

import com.ixriza.sdk.core.http.observer.SdkHttpResultObserver;
import com.ixriza.sdk.user.OnGoogleLoginListener;
import com.ixriza.sdk.user.base.http.passport.UserAccountSubscriber;
import com.ixriza.sdk.user.base.model.AccountInfo;
import com.ixriza.sdk.user.base.util.ResourceUtilKt;

public class LoginSubscriber extends UserAccountSubscriber {

    public final LoginCallback loginCallback;

    public LoginSubscriber(LoginCallback loginCallback, boolean showToast) {
        super(showToast);
        this.loginCallback = loginCallback;
    }

    @Override
    public void onFailed(Throwable e) {
        super.onFailed(e);
        GoogleServerAuthApi.reportServerAuthError(e);
        // A ServerError passes its return code and message through; anything else becomes
        // NETWORK_ERROR with the no-response string.
        if (e instanceof SdkHttpResultObserver.ServerError) {
            final SdkHttpResultObserver.ServerError serverException = (SdkHttpResultObserver.ServerError) e;
            loginCallback.wrapper.onUserLoginFail(10,serverException.getRtnCode(), serverException.getMessage());
        } else {
            loginCallback.wrapper.onUserLoginFail(10,"NETWORK_ERROR", ResourceUtilKt.getStringById(loginCallback.activity, R.string.sdk_hint_no_response));
        }
    }

    @Override
    public void onParseAccountSuccess(AccountInfo accountInfo) {
        GoogleManager.getInstance().saveSessionAndUserHistory(accountInfo);
        OnGoogleLoginListener googleLoginListener = GoogleManager.getInstance().getOnGoogleLoginListener();
        if(googleLoginListener != null){
            googleLoginListener.onLoginSuccess();
        }
        // The account reaches the wrapper after the save and the listener call, with the same true
        // flag that RegisterSubscriber passes.
        loginCallback.wrapper.onUserLoginSuccess(10, accountInfo,true);
    }
}
