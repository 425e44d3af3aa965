package com.ixriza.sdk.user.base;

import com.ixriza.sdk.web.SocialWebUrlHelper;

/**
 * The privacy policy and terms of service the login pages ask the player to accept: both are
 * pages of the support web site.
 */
public class PrivacyAgreementManager {

    public static String getActualPrivacyUrl() {
        return SocialWebUrlHelper.getSupportUrl("privacy", (String) null);
    }

    public static String getActualServiceUrl() {
        return SocialWebUrlHelper.getSupportUrl("terms", (String) null);
    }

    /** The terms are shown wherever a login page offers them. */
    public static boolean isPrivacyAgreementLayoutVisible() {
        return true;
    }
}
