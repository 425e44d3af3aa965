/*
 * Shared helpers for user managers. handleLoginSuccess notifies the game, then reports the login
 * through DataReportManager. reloadGame releases the SDK, marks a reload in Global and calls the
 * game's reload listener.
 */
package com.ixriza.sdk.user.base;

import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.IxriZaBase;
import com.ixriza.sdk.user.base.model.AccountInfo;

public abstract class BaseUserManager {

    protected void reportRegister() {
        DataReportManager.reportRegister();
    }

    protected void reportLogin(String userId) {
        DataReportManager.reportLogin(userId);
    }

    protected void handleLoginSuccess(AccountInfo accountInfo) {
        BaseLoginManager.notifyGameLoginSuccess(accountInfo);
        reportLogin(accountInfo.getUserId());
    }

    protected void reloadGame() {
        OnReloadListener onReloadListener = UserCallbackManager.getInstance().getOnReloadListener();
        // Without a registered reload listener, nothing is released or flagged.
        if (onReloadListener != null) {
            IxriZaBase.release();
            Global.setIsReloadGame(true);
            onReloadListener.onReload();
        }
    }

}
