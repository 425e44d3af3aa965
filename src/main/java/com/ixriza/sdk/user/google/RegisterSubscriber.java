/*
 * Completes a Google register when the server replies, in the same way as LoginSubscriber, except
 * that success also calls reportRegister and neither global Google listener is notified.
 */
package com.ixriza.sdk.user.google;

import com.ixriza.sdk.core.http.observer.SdkHttpResultObserver;
import com.ixriza.sdk.user.base.http.passport.UserAccountSubscriber;
import com.ixriza.sdk.user.base.model.AccountInfo;
import com.ixriza.sdk.user.base.util.ResourceUtilKt;

public class RegisterSubscriber extends UserAccountSubscriber {

    public final RegisterCallback registerCallback;

    public RegisterSubscriber(RegisterCallback registerCallback, boolean showToast) {
        super(showToast);
        this.registerCallback = registerCallback;
    }

    @Override
    public void onFailed(Throwable e) {
        super.onFailed(e);
        GoogleServerAuthApi.reportServerAuthError(e);
        // A server error keeps its return code and message; any other failure is reported as
        // NETWORK_ERROR with the no-response string.
        if (e instanceof SdkHttpResultObserver.ServerError) {
            final SdkHttpResultObserver.ServerError serverException = (SdkHttpResultObserver.ServerError) e;
            registerCallback.wrapper.onUserRegisterFail(10,serverException.getRtnCode(), serverException.getMessage());
        } else {
            registerCallback.wrapper.onUserRegisterFail(10,"NETWORK_ERROR", ResourceUtilKt.getStringById(registerCallback.activity, R.string.sdk_hint_no_response));
        }
    }

    @Override
    public void onParseAccountSuccess(AccountInfo accountInfo) {
        GoogleManager.getInstance().saveSessionAndUserHistory(accountInfo);
        // reportRegister runs after the session is saved and before the wrapper reports success,
        // so the caller hears last.
        GoogleManager.getInstance().reportRegister();
        registerCallback.wrapper.onUserRegisterSuccess(10, accountInfo,true);
    }
}
