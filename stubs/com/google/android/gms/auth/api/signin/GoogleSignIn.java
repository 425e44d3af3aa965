/*
 * Stand-in for Google Play services' Google Sign-In (GoogleSignIn), which can't be had here: only the members the
 * SDK calls. The signed-in account is the one last chosen on the stand-in sign-in screen, until
 * a sign-out.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

public class GoogleSignIn {
    private static GoogleSignInAccount signedIn;

    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedIn;
    }

    public static synchronized void setSignedInAccount(GoogleSignInAccount account) {
        signedIn = account;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }
}
