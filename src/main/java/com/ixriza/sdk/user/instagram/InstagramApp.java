package com.ixriza.sdk.user.instagram;

import android.app.Activity;

/**
 * Instagram authorisation from a screen: opens the authorisation page it was given in
 * InstagramActivity, which answers at mCallbackUrl.
 */
public class InstagramApp {

    public static String mCallbackUrl = InstagramManager.CALLBACK_URL;

    private Activity activity;
    private final String authUrl;

    public InstagramApp(Activity activity, String authUrl) {
        this.activity = activity;
        this.authUrl = authUrl;
    }

    public void authorize() {
        if (activity != null) {
            InstagramManager.getInstance().authorize(activity, authUrl);
        }
    }

    public void clear() {
        activity = null;
    }
}
