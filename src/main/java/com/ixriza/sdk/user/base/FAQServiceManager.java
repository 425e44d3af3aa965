package com.ixriza.sdk.user.base;

import android.app.Activity;

import com.ixriza.sdk.base.provider.SocialProvider;

/** Opens the help (FAQ) entries the account pages link to. */
public class FAQServiceManager {

    /** The help icon of the security password pages opens the FAQ question {@code faqId}. */
    public static void showFAQForCloseSecurityPwd(Activity activity, String faqId) {
        SocialProvider.openFaqQuestion(faqId);
    }
}
