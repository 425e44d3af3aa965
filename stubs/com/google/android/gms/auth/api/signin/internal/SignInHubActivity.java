/*
 * Part of the stand-in for Google Play services' Google Sign-In: the screen where Google would let
 * the player pick an account. The player enters the account (e.g. an email) and signs in or
 * cancels. Signing in returns that account and, when the options asked for one, a server auth code
 * made from it, which the game's account server exchanges for the account; cancelling returns the
 * SIGN_IN_CANCELLED status.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;

import signin.AccountSignInActivity;

public class SignInHubActivity extends AccountSignInActivity {
    public static final String EXTRA_AUTH_CODE_REQUESTED = "com.google.android.gms.auth.authCodeRequested";
    public static final String EXTRA_SERVER_CLIENT_ID = "com.google.android.gms.auth.serverClientId";
    public static final String EXTRA_ACCOUNT = "com.google.android.gms.auth.account";
    public static final String EXTRA_AUTH_CODE = "com.google.android.gms.auth.serverAuthCode";
    public static final String EXTRA_STATUS = "com.google.android.gms.auth.status";

    @Override
    protected String title() {
        return "Sign in with Google";
    }

    @Override
    protected String signInLabel() {
        return "Sign in";
    }

    /**
     * Returns the account and, when asked for, a one-time code naming it: "4/" and the URL-safe
     * Base64 of "account:nonce".
     */
    @Override
    protected void onSignedIn(String account) {
        Intent result = new Intent().putExtra(EXTRA_ACCOUNT, account);
        if (getIntent().getBooleanExtra(EXTRA_AUTH_CODE_REQUESTED, false)) {
            result.putExtra(EXTRA_AUTH_CODE, token("4/", account));
        }
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    protected void onCancelled() {
        setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_STATUS, GoogleSignInStatusCodes.SIGN_IN_CANCELLED));
        finish();
    }
}
