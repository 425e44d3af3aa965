/*
 * Stand-in for Google Play services' Google Sign-In (GoogleSignInAccount), which can't be had here: only the members the
 * SDK calls: the account chosen on the stand-in sign-in screen and the server auth code made for it.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String email;
    private final String serverAuthCode;

    public GoogleSignInAccount(String email, String serverAuthCode) {
        this.email = email;
        this.serverAuthCode = serverAuthCode;
    }

    public String getEmail() {
        return email;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }
}
