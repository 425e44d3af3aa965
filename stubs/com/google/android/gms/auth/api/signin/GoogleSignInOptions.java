/*
 * Stand-in for Google Play services' Google Sign-In (GoogleSignInOptions), which can't be had here: only the members the
 * SDK calls. It only keeps what it is given.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * requestProfile adds no profile scope here, unlike Play services, and scopes are kept in a list
 * that keeps duplicates, where Play services keeps a set.
 */
public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(false, null, new ArrayList<Scope>());

    final boolean serverAuthCodeRequested;
    final String serverClientId;
    final List<Scope> scopes;

    private GoogleSignInOptions(boolean serverAuthCodeRequested, String serverClientId, List<Scope> scopes) {
        this.serverAuthCodeRequested = serverAuthCodeRequested;
        this.serverClientId = serverClientId;
        this.scopes = scopes;
    }

    public static class Builder {
        private boolean serverAuthCodeRequested;
        private String serverClientId;
        private final List<Scope> scopes = new ArrayList<>();

        public Builder(GoogleSignInOptions options) {
            serverAuthCodeRequested = options.serverAuthCodeRequested;
            serverClientId = options.serverClientId;
            scopes.addAll(options.scopes);
        }

        public Builder requestProfile() {
            return this;
        }

        public Builder requestServerAuthCode(String serverClientId) {
            this.serverAuthCodeRequested = true;
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... scopes) {
            this.scopes.add(scope);
            this.scopes.addAll(Arrays.asList(scopes));
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverAuthCodeRequested, serverClientId, scopes);
        }
    }
}
