package com.ixriza.sdk.user.facebook;

/**
 * Hears of a Facebook login that gave an access token.
 */
public interface OnFacebookLoginListener {
    void onLoginSuccess(String token);
}
