package com.ixriza.sdk.user.base;

import com.ixriza.sdk.user.base.model.AccountInfo;

/**
 * Follows one login at a time: it starts, then the server accepts or refuses the account.
 */
public class UserInstanceManager {

    private static final UserInstanceManager INSTANCE = new UserInstanceManager();

    private boolean loggingIn;

    public static UserInstanceManager getInstance() {
        return INSTANCE;
    }

    public boolean isLoggingIn() {
        return loggingIn;
    }

    public void onBeforeLogin() {
        loggingIn = true;
    }

    public void onRemoteLoginFailed() {
        loggingIn = false;
    }

    /** A session the server confirmed: the account is logged in and the game is told. */
    public void onRemoteLoginSuccess(AccountInfo accountInfo) {
        loggingIn = false;
        LoginManager.getInstance().handleRemoteLoginSuccess(accountInfo, true);
    }
}
