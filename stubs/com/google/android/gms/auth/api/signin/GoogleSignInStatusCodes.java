/*
 * Stand-in for Google Play services' Google Sign-In (GoogleSignInStatusCodes), which can't be had here: only the members the
 * SDK calls. The code is the published value.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInStatusCodes {
    public static final int SIGN_IN_CANCELLED = 12501;
}
