package com.ixriza.sdk.user.facebook;

/**
 * Hears how a Facebook authorisation (IxriZaUser.authorizationByFB) ended.
 */
public interface OnFBAuthCallBack {
    void onAuthSuccess(String token);

    void onAuthFailed();
}
