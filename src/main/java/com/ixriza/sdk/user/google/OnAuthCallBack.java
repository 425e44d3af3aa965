package com.ixriza.sdk.user.google;

/**
 * The end of a Google sign-in: the server auth code, an error or a cancel. Only the success must
 * be handled.
 */
public abstract class OnAuthCallBack {

    public abstract void onLoginSuccess(String authCode);

    public void onLoginError(Throwable error) {
    }

    public void onLoginCancel() {
    }
}
