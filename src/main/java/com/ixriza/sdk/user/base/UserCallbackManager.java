/*
 * Holds one process-wide set of three listeners that the user module reads and the game sets; each
 * setter replaces the previous listener, and each notify method below does nothing while its
 * listener is null.
 */
package com.ixriza.sdk.user.base;

/**
 * 用户模块使用的回调管理类
 */

public class UserCallbackManager {
    private OnLoginListener onLoginListener;
    private OnReloadListener onReloadListener;
    private OnUserCallbackListener onUserCallbackListener;

    private UserCallbackManager() {
    }

    /**
     * The holder class creates the single instance on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class SingletonHolder{
        private final static UserCallbackManager INSTANCE = new UserCallbackManager();
    }

    public static UserCallbackManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public OnLoginListener getOnLoginListener() {
        return onLoginListener;
    }

    public void setOnLoginListener(OnLoginListener onLoginListener) {
        this.onLoginListener = onLoginListener;
    }

    public OnReloadListener getOnReloadListener() {
        return onReloadListener;
    }

    public void setOnReloadListener(OnReloadListener onReloadListener) {
        this.onReloadListener = onReloadListener;
    }

    public OnUserCallbackListener getOnUserCallbackListener() {
        return onUserCallbackListener;
    }

    public void setOnUserCallbackListener(OnUserCallbackListener onUserCallbackListener) {
        this.onUserCallbackListener = onUserCallbackListener;
    }

    // Members of the newer (passport) account code: each tells the game's listener, when set

    public void onUserBound(int launchResult) {
        if (onUserCallbackListener != null) {
            onUserCallbackListener.onUserBound(launchResult);
        }
    }

    public void onUserLoginFailed() {
        // Reports a failure with an empty error code and an empty message.
        onUserLoginFailed("", "");
    }

    public void onUserLoginFailed(String errorCode, String errorMsg) {
        if (onUserCallbackListener != null) {
            onUserCallbackListener.onUserLoginFailed(errorCode, errorMsg);
        }
    }

    public void onUserLoginSuccess() {
        if (onUserCallbackListener != null) {
            // User info is read from AccountManager at call time, so it must already hold the new
            // login before this is called.
            onUserCallbackListener.onUserLoginSuccess(AccountManager.getInstance().getIxriZaUserInfo());
        }
    }
}
