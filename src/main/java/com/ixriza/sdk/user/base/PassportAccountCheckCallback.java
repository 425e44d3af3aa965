package com.ixriza.sdk.user.base;

import com.ixriza.sdk.user.base.model.PassportAccountCheckResult;

/**
 * Hears the passport server's check of an email or mobile.
 */
public abstract class PassportAccountCheckCallback {

    public void onStart() {
    }

    public void onComplete() {
    }

    public void onFailed(Throwable throwable) {
    }

    public void onSuccess(PassportAccountCheckResult result) {
    }
}
