/*
 * Outcome of one share: success, failure or cancel, reported by the share interface.
 */
package com.ixriza.sdk.user.base.share;

public interface ShareCallback{

    void  onShareSuccess();

    void  onShareFailed();

    void onShareCancel();
}
