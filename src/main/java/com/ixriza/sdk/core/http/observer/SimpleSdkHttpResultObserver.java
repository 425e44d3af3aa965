package com.ixriza.sdk.core.http.observer;

/**
 * An observer for requests whose answer data is not used: failures go to doOnError.
 */
public class SimpleSdkHttpResultObserver extends SdkHttpResultObserver {

    public SimpleSdkHttpResultObserver(boolean toast) {
        super(toast);
    }

    @Override
    public void onSuccess(String data) {
    }

    @Override
    public void onFailed(Throwable throwable) {
        super.onFailed(throwable);
        doOnError(throwable);
    }

    public void doOnError(Throwable throwable) {
    }
}
