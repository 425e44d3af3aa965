package com.ixriza.sdk.core.provider;

/**
 * The account module's facade (as base.provider.UserProvider).
 */
public class AccountProvider {

    /** "" when no account module answers. */
    public static String getUserId() {
        return ProviderRequest.request("UserModule", "GetUserId", null);
    }
}
