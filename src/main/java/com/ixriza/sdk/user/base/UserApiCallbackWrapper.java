/*
 * Each method passes its arguments unchanged to the same-named method of the listener held since
 * construction, but only after checking that the listener is not null. The wrapper does no other
 * work, so callers can report any register, login, bind or cancel result without testing for a
 * listener themselves. A wrapper built with null accepts every call and does nothing.
 */
package com.ixriza.sdk.user.base;

import com.ixriza.sdk.user.base.model.AccountInfo;

/**
 * Hands each result of an API register, login or bind on to the caller's
 * OnUserApiCallbackListener, which may be null (then the result is dropped).
 */
public class UserApiCallbackWrapper {

    /**
     * Fixed at construction and possibly null; every forwarding method tests it again on each call
     * rather than once.
     */
    private final OnUserApiCallbackListener listener;

    public UserApiCallbackWrapper(OnUserApiCallbackListener listener) {
        this.listener = listener;
    }

    public void onPlatformUserCancel(@IxriZaAccountPlatform int platform) {
        if (listener != null) {
            listener.onPlatformUserCancel(platform);
        }
    }

    public void onUserRegisterSuccess(@IxriZaAccountPlatform int platform, AccountInfo accountInfo, boolean canAutoLogin) {
        if (listener != null) {
            listener.onUserRegisterSuccess(platform, accountInfo, canAutoLogin);
        }
    }

    public void onUserRegisterFail(@IxriZaAccountPlatform int platform, String errorCode, String errorMsg) {
        if (listener != null) {
            listener.onUserRegisterFail(platform, errorCode, errorMsg);
        }
    }

    public void onUserLoginSuccess(@IxriZaAccountPlatform int platform, AccountInfo accountInfo, boolean canAutoLogin) {
        if (listener != null) {
            listener.onUserLoginSuccess(platform, accountInfo, canAutoLogin);
        }
    }

    public void onUserLoginFail(@IxriZaAccountPlatform int platform, String errorCode, String errorMsg) {
        if (listener != null) {
            listener.onUserLoginFail(platform, errorCode, errorMsg);
        }
    }

    public void onUserBoundSuccess(@IxriZaAccountPlatform int platform) {
        if (listener != null) {
            listener.onUserBoundSuccess(platform);
        }
    }

    public void onUserBoundFail(@IxriZaAccountPlatform int platform, String errorCode, String errorMsg) {
        if (listener != null) {
            listener.onUserBoundFail(platform, errorCode, errorMsg);
        }
    }
}
