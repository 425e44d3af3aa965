/*
 * Declares the push module's contract: switching a push type on or off and querying the switches
 * through callbacks, reading availability and the push token, and checking or opening the system
 * notification settings.
 */
package com.ixriza.sdk.service.provider;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.ixriza.sdk.callback.push.PushSwitchCallback;
import com.ixriza.sdk.callback.push.QueryPushSwitchCallback;

/**
 * The push module's service (push.base.PushProviderServiceImpl), found by type through
 * ServiceRouter.
 */
public interface PushProviderService extends IProvider {
    void setPushSwitch(String type, boolean status, PushSwitchCallback callback);

    void getPushSwitch(QueryPushSwitchCallback callback);

    boolean isAvailable();

    String getPushToken();

    boolean isNotificationEnable();

    void openNotificationSetting(Activity activity);
}
