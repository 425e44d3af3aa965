/*
 * Process-wide holder for the two Google listeners the user module reports to: the bind listener
 * stored by IxriZaUser.loginWithGoogle and the login listener read by LoginManager after a session
 * login. Each slot holds one listener, so setting it replaces the previous one.
 */
package com.ixriza.sdk.user;

public class CallBackManager {

    private static volatile CallBackManager callBackManager;

    public static CallBackManager getInstance() {
        // Double-checked locking; volatile makes the instance written inside the lock visible to
        // threads that skip the lock.
        if (callBackManager == null) {
            synchronized (CallBackManager.class) {
                if (callBackManager == null) {
                    callBackManager = new CallBackManager();
                }
            }
        }
        return callBackManager;
    }

    private CallBackManager(){}

    private OnGoogleBindListener onGoogleBindListener;

    public void setOnGoogleBindListener(OnGoogleBindListener onGoogleBindListener) {
        this.onGoogleBindListener = onGoogleBindListener;
    }

    public OnGoogleBindListener getOnGoogleBindListener() {
        return onGoogleBindListener;
    }

    private OnGoogleLoginListener onGoogleLoginListener;

    public void setOnGoogleLoginListener(OnGoogleLoginListener onGoogleLoginListener) {
        this.onGoogleLoginListener = onGoogleLoginListener;
    }

    public OnGoogleLoginListener getOnGoogleLoginListener() {
        return onGoogleLoginListener;
    }

}
