/*
 * Told by LoginManager when a session login succeeds with Google bound.
 */
package com.ixriza.sdk.user;

public interface OnGoogleLoginListener {
    void onLoginSuccess();
}
