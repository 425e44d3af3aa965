/*
 * Turns received remote and local push payloads into system notifications. notify logs receipt,
 * sends silent pushes to PushDataHandler, drops pushes that arrive while the app is in the
 * foreground and posts the rest; notifyLocal instead hands foreground local pushes to a
 * LocalPushProviderService. createNotification builds a tap intent carrying the serialized
 * PushInfo under KEY_PUSH_INFO, the extra PushManager.checkPushMessage reads back.
 * sendNotification creates the channel on API 26 and later and posts under the report's notify id.
 */
package com.ixriza.sdk.push.base;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.ixriza.sdk.imageloader.IxriZaImageLoader;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.AppUtil;
import com.ixriza.sdk.component.util.ImageUtil;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.component.util.StringUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.push.bean.PushInfo;
import com.ixriza.sdk.push.base.model.ReceivedPushData;
import com.ixriza.sdk.service.provider.LocalPushProviderService;

import sdk.router.ServiceRouter;

public class PushNotificationManager {

    /**
     * The extra that PushManager.checkPushMessage looks for on the launching intent; both sides
     * must use the same key.
     */
    public static String KEY_PUSH_INFO = "key_push_info";

    /**
     * Name of the drawable looked up for the small icon; when no such resource resolves, the app
     * icon is used instead.
     */
    private static String DEFAULT_PW_IMAGE_NAME = "pw_notification";

    /**
     * Receipt is reported before any branching, so each call with a context logs once, and a push
     * dropped in the foreground logs a second entry carrying the reason.
     */
    public static void notify(ReceivedPushData report) {
        Context context = IxriZaCore.getApplicationContext();
        if (context == null) {
            return;
        }
        PushManager.getInstance().receivePushEventReport(report, null, null);

        // A silent push never produces a notification, whatever the foreground state, and a
        // failure in its handler is only logged.
        if (isSilentPush(report)) {
            try {
                PushDataHandler.handleSilentPush(report);
            } catch (Exception e) {
                LogUtil.e(Log.getStackTraceString(e));
            }
        } else {
            boolean isAppRunOnBackground = IxriZaCore.isAppRunningOnBackground();
            if (!isAppRunOnBackground) {
                //APP不在后台时，不处理推送消息
                PushManager.getInstance().receivePushEventReport(report, null, "app不在后台，不处理推送消息");

            } else {
                String channelId = context.getString(R.string.sdk_push_notification_channel_id);
                String channelName = context.getString(R.string.sdk_push_notification_channel_name);
                sendNotification(context, report, channelId, channelName);
            }
        }
    }

    /**
     * A push is silent only when its u field contains both substrings "aps" and "jingmo"; a null u
     * counts as not silent.
     */
    private static boolean isSilentPush(ReceivedPushData report) {
        String u = report.getU();
        boolean isSilent = u != null && u.contains("aps") && u.contains("jingmo");
        return isSilent;
    }


    /**
     * Unlike notify, this does no receipt report and no silent check. In the foreground the data
     * goes to the routed service, and only when both the service and the custom info exist; in the
     * background it is posted on the separate local channel.
     */
    public static void notifyLocal(Context context, ReceivedPushData report) {
        if (report == null || context == null) {
            return;
        }

        //APP是否在后台运行
        boolean isAppRunOnBackground = IxriZaCore.isAppRunningOnBackground();
        if (!isAppRunOnBackground) {
            LocalPushProviderService service = ServiceRouter.getService(LocalPushProviderService.class);
            PushInfo pushInfo = report.getPushInfo();
            PushInfo.CustomInfo customInfo = pushInfo == null ? null : pushInfo.getCustomInfo();
            if (service != null && customInfo != null) {
                service.onHandleMessage(customInfo.getData());
            }
        } else {//添加本地推送消息通知到通知栏
            String channelId = context.getString(R.string.sdk_local_push_notification_channel_id);
            String channelName = context.getString(R.string.sdk_local_push_notification_channel_name);
            sendNotification(context, report, channelId, channelName);
        }
    }

    /**
     * The same channel id resource that notifyLocal posts on.
     */
    public static String getChannelIdOfLocal(Context context) {
        return context.getString(R.string.sdk_local_push_notification_channel_id);
    }

    /**
     * Returns null when the report or context is null, or when no target intent can be found;
     * sendNotification then posts nothing. With an empty body the title moves into the text and
     * the app name becomes the title: title "Sale" and body "" show the app name over "Sale".
     */
    private static Notification createNotification(Context context, String channelId, ReceivedPushData report) {
        if (report == null || context == null) {
            return null;
        }
        PushInfo pushInfo = report.getPushInfo();
        String title = report.getTitle();
        String msgContent = report.getBody();

        String packageName = context.getPackageName();
        String appName = AppUtil.getAppName(context);
        int appIconRes = AppUtil.getAppIcon(context);
        if (TextUtils.isEmpty(msgContent)) {
            //文字为空
            msgContent = title;
            title = "";
        }

        Bitmap bitmapIcon = null;

        int smallIcon = ImageUtil.getDrawableResId(context, DEFAULT_PW_IMAGE_NAME);
        if (smallIcon <= 0) {
            smallIcon = appIconRes;
        }
        if (pushInfo != null) {
            String imgUrl = pushInfo.getPushImage();
            if (!StringUtil.isEmpty(imgUrl)) {
                try {
                    IxriZaImageLoader imageLoader = IxriZaImageLoader.getInstance(context);
                    // The image is downloaded synchronously, so this blocks the calling thread;
                    // any failure or null result falls back to the decoded app icon below.
                    bitmapIcon = (Bitmap) imageLoader.downloadWithSync(2, context, imgUrl);
                } catch (Exception e) {
                    IxriZaLogger.logError(e);
                }
            }
        }

        if (bitmapIcon == null) {
            bitmapIcon = BitmapFactory.decodeResource(context.getResources(), appIconRes);
        }

        Intent intent = null;
        //查找meta-data中声明了pushHandler的Activity
        try {
            // Takes the first activity, in the order the package manager returns them, whose
            // meta-data has a "pushHandler" string; only the key's presence matters. A failure
            // such as Class.forName not finding the class is logged and leads to the launch
            // intent.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA);
            ActivityInfo[] activities = packageInfo.activities;
            if (activities != null) {
                for (ActivityInfo info : activities) {
                    Bundle meta = info.metaData;
                    if (meta == null) {
                        continue;
                    }
                    String pushHandler = meta.getString("pushHandler");
                    if (pushHandler != null) {
                        intent = new Intent(context, Class.forName(info.name));
                        break;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }

        // 如果最终的游戏Activity中没有申明为pushHandler，则取LaunchIntent作为启动的Intent
        if (intent == null) {
            intent = AppUtil.getLaunchIntent(context);
        }

        if (intent == null) {
            return null;
        }

        // Extras and task flags are added only when there is a PushInfo, so without one the app
        // opens with no payload and checkPushMessage stores nothing.
        if (pushInfo != null) {
            intent.putExtra(KEY_PUSH_INFO, new Gson().toJson(pushInfo));
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        }

        PendingIntent pendingIntent;
        // The notify id doubles as the request code, so different ids give separate
        // PendingIntents, while a repeated id has FLAG_UPDATE_CURRENT replace the earlier extras.
        // FLAG_IMMUTABLE exists only from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(context,
                    report.getNotifyId(),
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context,
                    report.getNotifyId(),
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // API 26 and later need the channel-aware framework builder; older versions use
        // NotificationCompat without a channel, and both set the same fields.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder builder = new Notification.Builder(context, channelId);
            builder.setTicker(msgContent);
            builder.setWhen(System.currentTimeMillis());
            builder.setAutoCancel(true);
            builder.setDefaults(Notification.DEFAULT_ALL);
            builder.setSmallIcon(smallIcon);
            builder.setContentIntent(pendingIntent);
            if (!TextUtils.isEmpty(title)) {
                builder.setContentTitle(title);
            } else {
                builder.setContentTitle(appName);
            }
            builder.setContentText(msgContent);
            if (bitmapIcon != null) {
                builder.setLargeIcon(bitmapIcon);
            }
            return builder.build();
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setTicker(msgContent);
            builder.setWhen(System.currentTimeMillis());
            builder.setAutoCancel(true);
            builder.setDefaults(Notification.DEFAULT_ALL);
            builder.setSmallIcon(smallIcon);
            builder.setContentIntent(pendingIntent);
            if (!TextUtils.isEmpty(title)) {
                builder.setContentTitle(title);
            } else {
                builder.setContentTitle(appName);
            }
            builder.setContentText(msgContent);
            if (bitmapIcon != null) {
                builder.setLargeIcon(bitmapIcon);
            }
            return builder.build();
        }
    }

    /**
     * The channel is created on every post; the platform treats an existing id as an update and
     * keeps the user's settings. Posting again with the same notify id replaces the earlier
     * notification.
     */
    private static void sendNotification(Context context, ReceivedPushData report, String channelId, String channelName) {
        Notification notification = createNotification(context, channelId, report);

        if (notification == null) {
            return;
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
        }

        manager.notify(report.getNotifyId(), notification);
    }
}
