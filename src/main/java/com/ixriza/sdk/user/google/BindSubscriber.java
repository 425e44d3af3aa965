/*
 * Finishes a Google bind once the server answers the request made by GoogleServerAuthApi.bind. A
 * failure is logged, announced to the global bind listener and passed to the wrapper that started
 * the flow. A success saves the account, notifies the bind and login listeners, and then reports
 * bound success to the wrapper.
 */
package com.ixriza.sdk.user.google;

import com.ixriza.sdk.core.http.observer.SdkHttpResultObserver;
import com.ixriza.sdk.user.OnGoogleBindListener;
import com.ixriza.sdk.user.OnGoogleLoginListener;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.http.passport.UserAccountSubscriber;
import com.ixriza.sdk.user.base.model.AccountInfo;
import com.ixriza.sdk.user.base.util.ResourceUtilKt;

public class BindSubscriber extends UserAccountSubscriber {

    public final BindCallback bindCallback;

    public BindSubscriber(BindCallback bindCallback, boolean showToast) {
        super(showToast);
        this.bindCallback = bindCallback;
    }

    @Override
    public void onFailed(Throwable e) {
        super.onFailed(e);
        GoogleServerAuthApi.reportServerAuthError(e);
        final OnGoogleBindListener listener = GoogleManager.getInstance().getOnGoogleBindListener();
        if (listener != null) {
            listener.onBindFailed();
        }
        // A ServerError carries the server's own return code and message, which are passed on
        // unchanged; any other Throwable is reported as NETWORK_ERROR with the no-response string.
        if (e instanceof SdkHttpResultObserver.ServerError) {
            final SdkHttpResultObserver.ServerError serverException = (SdkHttpResultObserver.ServerError) e;
            bindCallback.wrapper.onUserBoundFail(10,serverException.getRtnCode(), serverException.getMessage());
        } else {
            bindCallback.wrapper.onUserBoundFail(10,"NETWORK_ERROR", ResourceUtilKt.getStringById(bindCallback.activity, R.string.sdk_hint_no_response));
        }
    }

    @Override
    public void onParseAccountSuccess(AccountInfo accountInfo) {
        // Saving comes first, so the listeners below are told only after saveSessionAndUserHistory
        // has returned, and the wrapper hears last.
        GoogleManager.getInstance().saveSessionAndUserHistory(accountInfo);
        final OnGoogleBindListener listener = GoogleManager.getInstance().getOnGoogleBindListener();
        if (listener != null) {
            listener.onBindSuccess(AccountManager.getInstance().getIxriZaUserInfo());
        }
        OnGoogleLoginListener googleLoginListener = GoogleManager.getInstance().getOnGoogleLoginListener();
        if(googleLoginListener != null){
            googleLoginListener.onLoginSuccess();
        }
        bindCallback.wrapper.onUserBoundSuccess(10);
    }
}
