package com.ixriza.sdk.push.base;

/**
 * A push service that PushManager.registerPushInstance takes: it holds the device token and
 * renews it.
 */
public interface IPushInstance {

    String getToken();

    /**
     * Renews the token (the given one, if not empty, else one fetched from the service) and hands
     * the result to the listener.
     */
    void refreshToken(String token, OnTokenRefreshedListener listener);

    boolean isAvailable();

    /**
     * The name of the push service, sent with the token when the device is registered.
     */
    String getPushChannel();

    interface OnTokenRefreshedListener {
        void onTokenRefreshed(String token);
    }
}
