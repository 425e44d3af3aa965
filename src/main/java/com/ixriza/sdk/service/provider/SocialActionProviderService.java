package com.ixriza.sdk.service.provider;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The social module's service, found by type through ServiceRouter: opens its account-logout
 * (delete account) page. No module in this build provides it, so ServiceRouter answers null.
 */
public interface SocialActionProviderService extends IProvider {
    void showAccountLogout(Activity activity, String source);
}
