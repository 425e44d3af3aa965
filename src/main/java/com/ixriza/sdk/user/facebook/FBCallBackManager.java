package com.ixriza.sdk.user.facebook;

/**
 * Keeps the callback of the current Facebook authorisation; setting one replaces the previous.
 */
public class FBCallBackManager {

    private static final FBCallBackManager INSTANCE = new FBCallBackManager();

    private OnFBAuthCallBack onFBAuthCallBack;

    public static FBCallBackManager getInstance() {
        return INSTANCE;
    }

    private FBCallBackManager() {
    }

    public void setOnFBAuthCallBack(OnFBAuthCallBack onFBAuthCallBack) {
        this.onFBAuthCallBack = onFBAuthCallBack;
    }

    public OnFBAuthCallBack getOnFBAuthCallBack() {
        return onFBAuthCallBack;
    }
}
