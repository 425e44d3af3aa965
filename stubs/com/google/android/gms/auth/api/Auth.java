/*
 * Stand-in for Google Play services' Google Sign-In (Auth), which can't be had here: only the members the
 * SDK calls. With no sign-in service, every sign-in result is "services not connected".
 */
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class Auth {
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    public static class GoogleSignInApi {
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            return new GoogleSignInResult(null, new Status(CommonStatusCodes.API_NOT_CONNECTED, "Google sign-in is not available"));
        }
    }
}
