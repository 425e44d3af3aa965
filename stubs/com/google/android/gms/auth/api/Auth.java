/*
 * Stand-in for Google Play services' Google Sign-In (Auth), which can't be had here: only the members the
 * SDK calls. It reads the result the stand-in sign-in screen (SignInHubActivity) returned: the
 * account the user chose, who is then the signed-in account, or the status of a cancelled sign-in.
 */
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class Auth {
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    public static class GoogleSignInApi {
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            String account = data == null ? null : data.getStringExtra(SignInHubActivity.EXTRA_ACCOUNT);
            if (account == null) {
                // no result at all: the screen was left without an answer
                int status = data == null ? CommonStatusCodes.CANCELED
                        : data.getIntExtra(SignInHubActivity.EXTRA_STATUS, CommonStatusCodes.CANCELED);
                return new GoogleSignInResult(null, new Status(status, "sign-in not completed"));
            }
            GoogleSignInAccount signedIn = new GoogleSignInAccount(account, data.getStringExtra(SignInHubActivity.EXTRA_AUTH_CODE));
            GoogleSignIn.setSignedInAccount(signedIn);
            return new GoogleSignInResult(signedIn, new Status(CommonStatusCodes.SUCCESS, null));
        }
    }
}
