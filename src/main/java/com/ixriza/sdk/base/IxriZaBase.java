/*
 * Starts and tears down the SDK base layer. initBase runs in order: it marks the app status
 * normal, calls updateADID, loads the system settings config, registers a "CoreModule" router
 * provider with device-id and auth-id actions, and creates the event bus receiver.
 */
package com.ixriza.sdk.base;

import android.app.Activity;

import com.ixriza.sdk.base.ids.OriginalIdManager;
import com.ixriza.sdk.base.provider.GetAuthId;
import com.ixriza.sdk.base.provider.GetDeviceId;
import com.ixriza.sdk.base.receiver.BaseEventBusReceiver;
import com.ixriza.sdk.base.syssettings.SysSettingsManager;
import com.ixriza.sdk.component.app.AppStatusManager;
import com.ixriza.sdk.router.RouterManager;
import com.ixriza.sdk.router.RouterProvider;

public class IxriZaBase {
    public static void initBase(Activity activity) {
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
        OriginalIdManager.getInstance().updateADID();
        SysSettingsManager.getInstance().getConfig();
        initRouter(); //初始化路由参数提供者
        new BaseEventBusReceiver(); //初始化消息总线通知
    }

    private static void initRouter() {
        RouterProvider provider = new RouterProvider("CoreModule");
        provider.addAction(new GetDeviceId());
        provider.addAction(new GetAuthId());
        RouterManager.getInstance().registerProvider(provider);
    }


    /**
     * SDK activities are removed only when a game activity is set.
     */
    public static void release() {
        if (Global.getGameActivity() != null) {
            AppStatusManager.getInstance().removeAllSdkActivity();
        }
    }



}
