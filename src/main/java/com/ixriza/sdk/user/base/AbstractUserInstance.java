package com.ixriza.sdk.user.base;

import com.ixriza.sdk.core.provider.ReportProvider;

/**
 * A way of signing in (passport, email...): what it reports and does once an account arrives.
 */
public abstract class AbstractUserInstance {

    public String getName() {
        return "";
    }

    /** The server refused the session saved for this account (email, mobile or user id). */
    public void onRemoteVerifySessionIdFailed(String identifier) {
    }

    public void reportLogin() {
        ReportProvider.reportLogin();
    }

    public void reportRegister() {
        ReportProvider.reportRegister();
    }

    /** The game starts again with the account now logged in. */
    public void handleReloadGame() {
        LoginManager.getInstance().handleGameReload();
    }
}
