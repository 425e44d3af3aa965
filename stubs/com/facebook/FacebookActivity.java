/*
 * Part of the stand-in for the Facebook SDK's login: the screen where Facebook would ask the
 * player to log in. The player enters the account and logs in or cancels; logging in returns an
 * access token made from that account, which the game's account server reads the account from.
 */
package com.facebook;

import android.content.Intent;

import signin.AccountSignInActivity;

public class FacebookActivity extends AccountSignInActivity {
    public static final String EXTRA_ACCESS_TOKEN = "com.facebook.LoginFragment:Result.token";

    @Override
    protected String title() {
        return "Log in with Facebook";
    }

    @Override
    protected String signInLabel() {
        return "Log in";
    }

    /** Returns a token naming the account: "EAA" and the URL-safe Base64 of "account:nonce". */
    @Override
    protected void onSignedIn(String account) {
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCESS_TOKEN, token("EAA", account)));
        finish();
    }

    @Override
    protected void onCancelled() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
