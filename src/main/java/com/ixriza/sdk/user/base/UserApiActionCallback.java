package com.ixriza.sdk.user.base;

/**
 * A SimpleUserCallback that can also hear of a failure; every hook is empty by default.
 */
public abstract class UserApiActionCallback extends SimpleUserCallback {

    public void onFailed() {

    }

    /**
     * @return true when the error was handled here
     */
    public boolean onServerError(String errorCode, String errorMsg) {
        return false;
    }
}
