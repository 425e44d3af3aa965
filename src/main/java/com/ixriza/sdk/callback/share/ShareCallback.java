package com.ixriza.sdk.callback.share;

/**
 * Outcome of one share, given to IxriZaShare.share. An intent share that returns nothing (WhatsApp,
 * Instagram, the chooser) ends in onShareUnknownResult.
 */
public interface ShareCallback {

    void onShareSuccess();

    void onShareFailed(int errorCode, String errorMsg);

    void onShareCancel();

    void onShareUnknownResult();
}
