package com.ixriza.sdk.user.base;

import com.ixriza.sdk.user.base.model.AccountInfo;

/**
 * Hears how a register, login or bind asked through an account platform's API (e.g.
 * GoogleLoginManager) ended. platform is the @IxriZaAccountPlatform the request went through.
 */
public interface OnUserApiCallbackListener {

    void onPlatformUserCancel(@IxriZaAccountPlatform int platform);

    void onUserRegisterSuccess(@IxriZaAccountPlatform int platform, AccountInfo accountInfo, boolean canAutoLogin);

    void onUserRegisterFail(@IxriZaAccountPlatform int platform, String errorCode, String errorMsg);

    void onUserLoginSuccess(@IxriZaAccountPlatform int platform, AccountInfo accountInfo, boolean canAutoLogin);

    void onUserLoginFail(@IxriZaAccountPlatform int platform, String errorCode, String errorMsg);

    void onUserBoundSuccess(@IxriZaAccountPlatform int platform);

    void onUserBoundFail(@IxriZaAccountPlatform int platform, String errorCode, String errorMsg);
}
