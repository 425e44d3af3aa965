package com.ixriza.sdk.user.base;

/**
 * Hears of a verify code request; a failure carries the server's code ("" when none) and cause.
 */
public abstract class VerifyCodeApiActionCallback {

    public void onStart() {
    }

    public void onComplete() {
    }

    public void onSuccess() {
    }

    public void onFailed(String code, Throwable throwable) {
    }
}
