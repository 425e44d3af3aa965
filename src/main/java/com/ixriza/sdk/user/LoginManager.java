/*
 * Concrete BaseLoginManager for the user module, held as a lazily created holder singleton. It
 * opens the third-party login screen from the game activity. After a remote session id login
 * succeeds, it tells the Google login listener, but only when that listener is set and Google is
 * bound. Account and guest login hooks do nothing here.
 */
package com.ixriza.sdk.user;

import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.user.base.BaseLoginManager;
import com.ixriza.sdk.user.base.model.AccountInfo;
import com.ixriza.sdk.user.google.GoogleApi;

public class LoginManager extends BaseLoginManager{

    private LoginManager() {

    }

    private static class SingletonHolder {
        private static final LoginManager INSTANCE = new LoginManager();
    }

    public static LoginManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    protected void onAccountLogin(AccountInfo accountInfo) {

    }

    @Override
    protected void jumpToThirdPartyLoginActivity(boolean isSkipFromLogin) {
        UserActivityManager.skipToThirdPartyLoginActivity(Global.getGameActivity(), isSkipFromLogin);
    }

    @Override
    public void onGuestAccountLoginSuccess(AccountInfo accountInfo) {

    }

    @Override
    public void onRemoteSessionIdLoginSuccess(AccountInfo accountInfo) {
        OnGoogleLoginListener onGoogleLoginListener = CallBackManager.getInstance().getOnGoogleLoginListener();
        if(onGoogleLoginListener != null && GoogleApi.getInstance().isBindGoogle()) {
            onGoogleLoginListener.onLoginSuccess();
        }
    }
}
