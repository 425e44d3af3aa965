package com.ixriza.sdk.user.base;

/**
 * A UserApiActionCallback that also hears that the account was deleted on the server.
 */
public abstract class SyncUserInfoApiActionCallback extends UserApiActionCallback {

    public void onAccountDelete() {
    }
}
