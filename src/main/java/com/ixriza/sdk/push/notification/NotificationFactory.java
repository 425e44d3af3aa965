/*
 * Builds the system notification for a received push. The app name is the title and the push title
 * is both ticker and text. Tapping opens the app's launch activity, with the PushInfo serialized
 * to JSON under KEY_PUSH_INFO. The push image, or the app icon as a fallback, becomes the large
 * icon; the image download is synchronous, so create blocks its calling thread.
 */
package com.ixriza.sdk.push.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.utils.LogUtil;
import com.ixriza.sdk.base.utils.ResourceUtil;
import com.ixriza.sdk.imageloader.IxriZaImageLoader;
import com.ixriza.sdk.push.R;
import com.ixriza.sdk.push.base.model.ReceivedPushData;
import com.ixriza.sdk.push.bean.PushInfo;
import com.ixriza.sdk.utils.HuaWeiUtil;
import com.ixriza.sdk.utils.LeEcoUtil;
import com.ixriza.sdk.utils.PackageUtil;
import com.ixriza.sdk.utils.StringUtil;

public class NotificationFactory {

    /**
     * 通知小图标的 drawable 资源名，找不到时使用应用图标
     */
    private static String DEFAULT_PW_IMAGE_NAME = "pw_notification";

    /**
     * Extra key under which the launch intent carries the PushInfo as Gson JSON; the code that
     * reads it must use the same key.
     */
    public static String KEY_PUSH_INFO = "key_push_info";

    public static Notification create(ReceivedPushData pushData) {
        Notification notification = null;
        final Context context = Global.getAppContext();
        // Returns null when the push data or the app context is absent, and the caller then shows
        // nothing.
        if (pushData != null && context != null) {
            PushInfo pushInfo = pushData.getPushInfo();
            String ticker = pushData.getTitle();
            String packageName = context.getPackageName();
            String title = PackageUtil.getAppName(context, packageName);
            int appIconId = PackageUtil.getAppIcon(context, packageName);
            // Must match the channel id that PushNotificationManager registers on Android O and
            // later.
            String channelId = Global.getAppContext().getString(R.string.sdk_push_notification_channel_id);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

            builder.setTicker(ticker);
            int pwIconId = ResourceUtil.getDrawableId(context, DEFAULT_PW_IMAGE_NAME);
            // A drawable id of 0 or less means the named resource was not found, so the app icon
            // is used instead.
            int resId = pwIconId <= 0 ? appIconId : pwIconId;
            builder.setSmallIcon(resId);
            builder.setWhen(System.currentTimeMillis());
            builder.setAutoCancel(true);
            builder.setDefaults(Notification.DEFAULT_ALL);
            Intent intent = PackageUtil.getLaunchIntent(context, packageName);
            // The extras and flags are added only when both a launch intent and a PushInfo exist.
            if (intent != null && pushInfo != null) {
                intent.putExtra(KEY_PUSH_INFO, new Gson().toJson(pushInfo));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            }
            LogUtil.d("notifyId:"+pushData.getNotifyId());
            // Using the notify id as request code keeps each notification's pending intent
            // distinct, while FLAG_UPDATE_CURRENT refreshes the extras for a repeated id.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, pushData.getNotifyId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
            Bitmap bitmap = null;
            if (pushInfo != null && !StringUtil.isEmpty(pushInfo.getPushImage())) {
                try {
                    // Blocking download; any exception is printed and leaves the bitmap null, so
                    // the app icon is used.
                    bitmap = (Bitmap) IxriZaImageLoader.getInstance(context).downloadWithSync(2
                            , context, pushInfo.getPushImage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (bitmap == null) {//使用 appIcon 作为推送图标
                bitmap = BitmapFactory.decodeResource(context.getResources(), appIconId);
            }

            builder.setContentTitle(title);
            builder.setContentText(ticker);
            if(bitmap != null){
                builder.setLargeIcon(bitmap);
            }

            notification = builder.build();
        }
        return notification;
    }

    private static boolean isSpecialMode(){
        return HuaWeiUtil.isEmui() || LeEcoUtil.isLeEco();
    }
}
