package com.ixriza.sdk.core.http.api;

/**
 * The outcome of an upload (OneMTSDK.uploadLogs).
 */
public interface FileUploaderCallback {
    void onSuccess(String url);

    void onFailed(String message);
}
