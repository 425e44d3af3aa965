/*
 * Callbacks through which the game hears of login success, failure and cancel,
 * onHikitsugiLoginFailed, binds, user info changes and reloads.
 */
package com.ixriza.sdk.user.base;

import com.ixriza.sdk.user.base.model.IxriZaUserInfo;

/**
 * The game's account callbacks.
 */
public interface OnUserCallbackListener {

    void onHikitsugiLoginFailed(int errorCode, String errorMsg);

    void onUserBound(int launchResult);

    void onUserInfoChanged(int changeType, IxriZaUserInfo ixriZaUserInfo);

    void onUserLoginCancel();

    void onUserLoginFailed(String errorCode, String errorMsg);

    void onUserLoginSuccess(IxriZaUserInfo ixriZaUserInfo);

    void onUserReload();
}
