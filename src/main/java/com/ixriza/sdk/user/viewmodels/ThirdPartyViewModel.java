package com.ixriza.sdk.user.viewmodels;

import android.app.Activity;

import androidx.lifecycle.ViewModel;

import com.ixriza.sdk.http.HttpActivity;
import com.ixriza.sdk.user.IxriZaUserPlatform;
import com.ixriza.sdk.user.base.UserEventReportManager;
import com.ixriza.sdk.user.facebook.FacebookApi;
import com.ixriza.sdk.user.facebook.FacebookManager;
import com.ixriza.sdk.user.google.GoogleApi;
import com.ixriza.sdk.user.google.GoogleManager;
import com.ixriza.sdk.user.google.OnAuthCallBack;
import com.ixriza.sdk.user.huawei.HuaWeiApi;
import com.ixriza.sdk.user.huawei.HuaWeiContext;
import com.ixriza.sdk.user.huawei.HuaWeiGameLoginInfo;
import com.ixriza.sdk.user.huawei.HuaWeiManager;

import com.ixriza.sdk.user.base.util.NoStickyLiveData;
import com.ixriza.sdk.user.facebook.OnFacebookLoginListener;

/** The outcome of a third-party login or bind started from the account screens. */
public class ThirdPartyViewModel extends ViewModel {

    private final NoStickyLiveData<Boolean> thirdPartyOperationLiveData = new NoStickyLiveData<>();

    public NoStickyLiveData<Boolean> getThirdPartyOperationLiveData() {
        return thirdPartyOperationLiveData;
    }

    /** A bind of the platform starts from the page {@code source}: it is reported. */
    public void onBindStart(String platform, String source) {
        UserEventReportManager.getInstance().reportPVResult("bindStart", source, platform, null);
    }

    /**
     * Binds the third-party platform (an IxriZaUserPlatform name, in any case) to the account
     * {@code userId}: the platform's sign-in gives the token the platform's bind request carries.
     */
    public void bindThirdParty(final Activity activity, String platform, final String userId, String source) {
        if (IxriZaUserPlatform.GOOGLE.name().equalsIgnoreCase(platform)) {
            GoogleApi.getInstance().login(activity, false, new OnAuthCallBack() {
                @Override
                public void onLoginSuccess(String authCode) {
                    GoogleManager.getInstance().bindWithGoogleGames(activity, userId, authCode, true);
                }
            });
        } else if (IxriZaUserPlatform.FACEBOOK.name().equalsIgnoreCase(platform)) {
            FacebookApi.getInstance().login(activity,
                    token -> FacebookManager.getInstance().bindWithFacebook(activity, userId, token));
        } else if (IxriZaUserPlatform.HUAWEI.name().equalsIgnoreCase(platform)) {
            new HuaWeiApi().login(new HuaWeiContext.Callback<HuaWeiGameLoginInfo>() {
                @Override
                public void onSucces(int retCode, HuaWeiGameLoginInfo info) {
                    HuaWeiManager.getInstance().bindWithHuaWei((HttpActivity) activity, userId, info);
                }

                @Override
                public void onError(int retCode) {
                }
            });
        }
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
