package com.ixriza.sdk.user.viewmodels;

import android.app.Activity;

import androidx.lifecycle.ViewModel;

import com.ixriza.sdk.user.IxriZaUserPlatform;
import com.ixriza.sdk.user.base.UserEventReportManager;
import com.ixriza.sdk.user.facebook.FacebookApi;
import com.ixriza.sdk.user.facebook.FacebookManager;
import com.ixriza.sdk.user.facebook.OnFacebookLoginListener;
import com.ixriza.sdk.user.google.GoogleApi;
import com.ixriza.sdk.user.google.GoogleManager;
import com.ixriza.sdk.user.google.OnAuthCallBack;

import com.ixriza.sdk.user.base.util.NoStickyLiveData;

/** The outcome of a third-party login or bind started from the account screens. */
public class ThirdPartyViewModel extends ViewModel {

    private final NoStickyLiveData<Boolean> thirdPartyOperationLiveData = new NoStickyLiveData<>();

    public NoStickyLiveData<Boolean> getThirdPartyOperationLiveData() {
        return thirdPartyOperationLiveData;
    }

    /** A platform's button was clicked on the page src. */
    public void onPlatformClicked(String platform, String src) {
        UserEventReportManager.getInstance().reportPVResult(platform, src, null, null);
    }

    /** Logs in with the platform (a IxriZaUserPlatform name): its sign-in, then the account server. */
    public void login(final Activity activity, String platform, String src) {
        if (IxriZaUserPlatform.GOOGLE.name().equals(platform)) {
            GoogleApi.getInstance().login(activity, false, new OnAuthCallBack() {
                @Override
                public void onLoginSuccess(String token) {
                    GoogleManager.getInstance().loginWithGoogleGames(activity, token, false, null);
                }
            });
        } else if (IxriZaUserPlatform.FACEBOOK.name().equals(platform)) {
            FacebookApi.getInstance().login(activity, new OnFacebookLoginListener() {
                @Override
                public void onLoginSuccess(String token) {
                    FacebookManager.getInstance().loginWithFacebook(activity, token, false);
                }
            });
        }
    }
}
