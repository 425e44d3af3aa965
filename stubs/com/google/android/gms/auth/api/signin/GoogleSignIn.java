/*
 * Stand-in for Google Play services' Google Sign-In (GoogleSignIn), which can't be had here: only the members the
 * SDK calls. Nobody is ever signed in here.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

public class GoogleSignIn {

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return null;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }
}
