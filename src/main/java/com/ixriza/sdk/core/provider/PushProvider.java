package com.ixriza.sdk.core.provider;

/**
 * The push module's facade (as base.provider.TokenProvider).
 */
public class PushProvider {

    /** "" when no push module answers. */
    public static String getPushToken() {
        return ProviderRequest.request("PushModule", "GetToken", null);
    }
}
