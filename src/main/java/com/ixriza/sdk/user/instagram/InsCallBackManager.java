/*
 * Lazily created, double-checked singleton that holds one OAuthDialogListener. Code that starts
 * InstagramActivity registers the listener here, and the activity later fetches it and notifies it
 * with the access token or an error.
 */
package com.ixriza.sdk.user.instagram;

class InsCallBackManager {
    private OAuthDialogListener mListener;

    /**
     * Declared volatile so that other threads see the instance published in getInstance only once
     * it is fully constructed.
     */
    private volatile static InsCallBackManager callBackManager;

    /**
     * 单例模式
     * 获取 InsCallBackManager 对象
     *
     * @return InsCallBackManager
     */
    public static InsCallBackManager getInstance(){
        if(callBackManager == null){
            synchronized (InsCallBackManager.class){
                if(callBackManager == null){
                    callBackManager = new InsCallBackManager();
                }
            }
        }
        return callBackManager;
    }

    public OAuthDialogListener getListener() {
        return mListener;
    }

    public void setListener(OAuthDialogListener listener) {
        this.mListener = listener;
    }

    public interface OAuthDialogListener {
        void onComplete(String accessToken);
        void onError(String error);
    }

}
