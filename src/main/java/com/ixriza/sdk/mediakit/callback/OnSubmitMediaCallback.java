package com.ixriza.sdk.mediakit.callback;

import com.ixriza.sdk.mediakit.entity.UploadMediaResp;

/**
 * Reports how a photo taken or picked through {@link com.ixriza.sdk.mediakit.IxriZaMediaKit} ended.
 * Results arrive on the main thread.
 */
public interface OnSubmitMediaCallback {

    /**
     * The photo was not uploaded; errCode is one of the ERROR_ constants of
     * {@link com.ixriza.sdk.mediakit.IxriZaMediaKit}.
     */
    void onError(int errCode);

    /** A failure told as text. The kit reports every failure through {@link #onError(int)}. */
    void onFailed(String err);

    /** The photo was uploaded; the server's answer. */
    void onSuccess(UploadMediaResp meida);
}
