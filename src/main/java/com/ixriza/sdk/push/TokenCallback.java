package com.ixriza.sdk.push;

/**
 * Receives the push token from PushManager.getToken(TokenCallback).
 */
public interface TokenCallback {
    public void onCall(String token);
}
