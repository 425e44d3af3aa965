/*
 * Singleton that drives Facebook SDK login through LoginManager and routes the resulting access
 * token one of two ways. initFacebookApi must run first to create the CallbackManager and register
 * the result callback, and the hosting activity must forward onActivityResult here so the SDK can
 * deliver the result. login and authorization start the same read-permission login and differ only
 * in the isAuthorization flag. The callback reads that flag to choose between the login listener
 * and FBCallBackManager's callback. Each success, and each logout, also notifies
 * FacebookDispatcher's listeners.
 */
package com.ixriza.sdk.user.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.ixriza.sdk.base.utils.LogUtil;

import java.util.Collections;

/**
 * Facebook login through the Facebook SDK: a login hands its access token to the login listener,
 * an authorisation to the FBCallBackManager callback.
 */
public class FacebookApi {

    private static final FacebookApi INSTANCE = new FacebookApi();

    private CallbackManager callbackManager;
    private OnFacebookLoginListener onFacebookLoginListener;
    /**
     * Set by the last call to login or authorization and read only when a result arrives, so a
     * second request before the first returns decides where the first result goes.
     */
    private boolean isAuthorization;

    public static FacebookApi getInstance() {
        return INSTANCE;
    }

    private FacebookApi() {
    }

    public void initFacebookApi(Activity activity) {
        // Each call makes a new CallbackManager; onActivityResult forwards only to the newest one.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                String token = loginResult.getAccessToken().getToken();
                // Listeners are notified before the token is routed, so they hear of the change on
                // both paths.
                FacebookDispatcher.getInstance().dispatchStatusChanged();
                if (isAuthorization) {
                    OnFBAuthCallBack callBack = FBCallBackManager.getInstance().getOnFBAuthCallBack();
                    if (callBack != null) {
                        callBack.onAuthSuccess(token);
                    }
                } else if (onFacebookLoginListener != null) {
                    onFacebookLoginListener.onLoginSuccess(token);
                }
            }

            @Override
            public void onCancel() {
                // Cancel and error share onFailed, which reaches only the authorisation callback;
                // a plain login's listener hears nothing of a failure.
                onFailed("cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                onFailed(error.getMessage());
            }
        });
    }

    private void onFailed(String reason) {
        LogUtil.d("FacebookApi: login not completed: " + reason);
        if (isAuthorization) {
            OnFBAuthCallBack callBack = FBCallBackManager.getInstance().getOnFBAuthCallBack();
            if (callBack != null) {
                callBack.onAuthFailed();
            }
        }
    }

    public void login(Activity activity, OnFacebookLoginListener listener) {
        onFacebookLoginListener = listener;
        // Clearing the flag sends the next result to this listener even after an earlier
        // authorization call.
        isAuthorization = false;
        LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
    }

    public void authorization(Activity activity) {
        // The login listener stays set, but the flag sends the result to FBCallBackManager
        // instead.
        isAuthorization = true;
        LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Before initFacebookApi has run there is no manager, so the result is dropped.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void clearRefrence() {
        // Only the login listener is dropped; the authorisation callback lives in
        // FBCallBackManager and is left as it is.
        onFacebookLoginListener = null;
    }

    public void logout() {
        LoginManager.getInstance().logOut();
        FacebookDispatcher.getInstance().dispatchStatusChanged();
    }

    public boolean isLogin() {
        // Reads the Facebook SDK's current token, so a login made through the SDK anywhere counts,
        // not just one made through this class.
        return AccessToken.getCurrentAccessToken() != null;
    }
}
