/*
 * Exposes push features to other modules under an ARouter path by passing switch, availability and
 * token calls on to the PushManager singleton and permission checks to NotificationUtil. It also
 * opens the system notification settings, and init does nothing.
 */
package com.ixriza.sdk.push.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixriza.sdk.callback.push.PushSwitchCallback;
import com.ixriza.sdk.callback.push.QueryPushSwitchCallback;
import com.ixriza.sdk.component.util.AppUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.service.provider.PushProviderService;

@Route(path = "/omt_sdk_push_base/action")
public class PushProviderServiceImpl implements PushProviderService {

    @Override
    public void setPushSwitch(String type, boolean status, PushSwitchCallback callback) {
        PushManager.getInstance().setPushSwitch(type, status, callback);
    }

    @Override
    public void getPushSwitch(QueryPushSwitchCallback callback) {
        PushManager.getInstance().getPushSwitch(callback);
    }

    @Override
    public boolean isAvailable() {
        return PushManager.getInstance().isPushAvailable();
    }

    @Override
    public String getPushToken() {
        return PushManager.getInstance().getPushToken();
    }

    @Override
    public boolean isNotificationEnable() {
        return NotificationUtil.isNotificationEnable(IxriZaCore.getApplicationContext());
    }

    /**
     * The activity must be non-null; it supplies the package name and starts the settings screen.
     */
    @Override
    public void openNotificationSetting(Activity activity) {
        // API 26 and later open the app's own notification settings page by package name; older
        // versions fall back to the general app settings screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0及以上
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
            activity.startActivity(intent);
        } else {
            AppUtil.openAppSetting(activity);
        }
    }

    @Override
    public void init(Context context) {

    }
}
