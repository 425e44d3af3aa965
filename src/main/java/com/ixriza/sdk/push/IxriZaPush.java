/*
 * Static entry point for the push module: initPush creates the notification channel, hands the
 * platform implementation to PushManager, subscribes an EventReceiver and registers a router
 * provider. Call it once before registerPush, which does nothing until PushManager holds an
 * implementation; checkPushMessage passes intents to PushManager for caching.
 */
package com.ixriza.sdk.push;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.push.provider.GetToken;
import com.ixriza.sdk.router.RouterManager;
import com.ixriza.sdk.router.RouterProvider;

public class IxriZaPush {
    public static void initPush(PushInterface pushInterface) {
        // NotificationChannel exists only from API 26 on, so this step is skipped on older
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Context context = Global.getAppContext();
            String id = context.getString(R.string.sdk_push_notification_channel_id);
            String name = context.getString(R.string.sdk_push_notification_channel_name);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);
        }
        PushManager.getInstance().init(pushInterface);
        registerEvent();
        initRouter();
    }

    public static void registerPush(String... tags) {
        PushManager.getInstance().register(tags);
    }

    public static void checkPushMessage(Intent intent, Activity activity) {
        PushManager.getInstance().handlePushIntent(intent, activity);
    }

    private static void registerEvent() {
        // The instance registers itself with the EventBus in its constructor, so no reference
        // needs to be kept.
        new EventReceiver();
    }

    private static void initRouter() {
        // Registers the provider "PushModule" holding the GetToken action with RouterManager.
        RouterProvider provider = new RouterProvider("PushModule");
        provider.addAction(new GetToken());
        RouterManager.getInstance().registerProvider(provider);
    }
}
