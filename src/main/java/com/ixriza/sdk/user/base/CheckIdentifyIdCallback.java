package com.ixriza.sdk.user.base;

/**
 * Hears whether an email or mobile has a passport, belongs to this project, must be verified and
 * is bound.
 */
public abstract class CheckIdentifyIdCallback {

    public void onStart() {
    }

    public void onComplete() {
    }

    public void onFailed(Throwable throwable) {
    }

    public void onSuccess(boolean passportCreated, boolean projectExisted, boolean validFlag, boolean bindFlag) {
    }
}
