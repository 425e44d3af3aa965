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
}
