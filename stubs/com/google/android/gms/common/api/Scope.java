/*
 * Stand-in for Google Play services' API client (Scope), which can't be had here: only the members the
 * SDK calls.
 */
package com.google.android.gms.common.api;

public class Scope {
    private final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }

    public String getScopeUri() {
        return uri;
    }
}
