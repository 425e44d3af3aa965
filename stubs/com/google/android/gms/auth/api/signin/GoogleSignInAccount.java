/*
 * Stand-in for Google Play services' Google Sign-In (GoogleSignInAccount), which can't be had here: only the members the
 * SDK calls. No account is ever signed in here, so none is made.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String serverAuthCode;

    GoogleSignInAccount(String serverAuthCode) {
        this.serverAuthCode = serverAuthCode;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }
}
