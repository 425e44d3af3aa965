/*
 * Stand-in for the Facebook SDK's login (AccessToken), which can't be had here: only the members the
 * SDK calls. Nobody is logged in until a login on the stand-in login screen succeeds.
 */
package com.facebook;

public class AccessToken {
    private static AccessToken currentAccessToken;

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }
}
