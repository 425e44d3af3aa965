/*
 * Exposes push features as static calls that forward to push services found at run time through
 * ServiceRouter, to the PushManager singleton, or to the platform permission flow. Each forwarding
 * method looks its service up on every call. It does nothing when that lookup returns null, and it
 * catches NoClassDefFoundError and other throwables, so in those cases no callback is invoked and
 * nothing reaches the caller. A stored "requested" flag links the two permission methods:
 * requestNotificationPermission sets it, and pushAuthorizationState reads it to tell a never-asked
 * state from a refused one.
 */
package com.ixriza.sdk.entry;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.ixriza.sdk.callback.push.LocalPushHandleCallback;
import com.ixriza.sdk.callback.push.LocalPushQueryCallback;
import com.ixriza.sdk.callback.push.LocalPushSendCallback;
import com.ixriza.sdk.callback.push.PushSwitchCallback;
import com.ixriza.sdk.callback.push.QueryPushSwitchCallback;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.permission.OnPermissionResultListener;
import com.ixriza.sdk.component.permission.PermissionManager;
import com.ixriza.sdk.component.permission.PermissionRequestOptions;
import com.ixriza.sdk.component.permission.PermissionUtil;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.component.util.SharedPrefUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.push.base.PushCallback;
import com.ixriza.sdk.push.base.PushManager;
import com.ixriza.sdk.service.provider.LocalPushProviderService;
import com.ixriza.sdk.service.provider.PushProviderService;
import sdk.router.ServiceRouter;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class IxriZaPush {
    /**
     * Built when the class first loads, so IxriZaCore must already hold the application context
     * before any member of this class is touched.
     */
    private static final SharedPrefUtil preferences = new SharedPrefUtil(IxriZaCore.getApplicationContext(), "IxriZaPush");
    /**
     * Preference key of the flag that is written true at the end of every
     * requestNotificationPermission call and read by pushAuthorizationState; nothing in this class
     * sets it back to false.
     */
    private static final String requestedKey = "hasRequested";

    /**
     * 未请求过推送权限
     */
    
    public static final int PUSH_AUTHORIZATION_NOTDETERMINED = 0;

    /**
     * 授权推送权限
     */
    
    public static final int PUSH_AUTHORIZATION_ACCEPTED = 1;

    /**
     * 已请求，且被拒绝
     */
    
    public static final int PUSH_AUTHORIZATION_RESTRICTED = 2;

    /**
     * 添加本地推送消息
     *
     * @param notificationId       推送ID，用于查询、删除
     * @param contentMap           推送内容
     * @param triggerConfigMap     推送触发条件
     * @param notificationCallback 发送推送通知完成回调，对发送是否成功反馈
     */
    
    public static void addLocalNotification(int notificationId,
                                            Map<String, Object> contentMap,
                                            Map<String, Object> triggerConfigMap,
                                            LocalPushSendCallback notificationCallback) {
        // A null service makes the call a silent no-op, and notificationCallback is then never
        // called, so callers cannot rely on getting a result.
        try {
            LocalPushProviderService service = ServiceRouter.getService(LocalPushProviderService.class);
            if (service != null) {
                service.sendPushMessage(notificationId, contentMap, triggerConfigMap, notificationCallback);
            }
        } catch (NoClassDefFoundError ignored) {
            //编译检测到没有import sdk-push依赖
        } catch (Throwable throwable) {
            // Anything other than a missing class, including exceptions thrown by the service, is
            // reported through IxriZaLogger instead of propagating to the game.
            IxriZaLogger.logError(throwable);
        }
    }

    /**
     * 检查是否有从后台推送过来的消息
     */
    
    public static void checkPushMessage(Activity activity, Intent intent) {
        try {
            // This goes straight to the PushManager singleton rather than through ServiceRouter,
            // so a missing push module shows up here as NoClassDefFoundError, which this method
            // logs through LogUtil instead of ignoring.
            PushManager.getInstance().checkPushMessage(activity, intent);
        } catch (NoClassDefFoundError error) {
            //编译检测到没有import sdk-push依赖
            LogUtil.e(Log.getStackTraceString(error));
        } catch (Throwable throwable) {
            IxriZaLogger.logError(throwable);
        }
    }

    /**
     * 查询推送消息
     *
     * @param notificationIds 本地推送消息的id列表（注：此id仅支持 添加本地推送消息 时定义的id）
     * @param callback        查询本地推送消息完成回调，可获取消息状态
     */
    
    public static void findLocalNotification(List<Integer> notificationIds, LocalPushQueryCallback callback) {
        try {
            LocalPushProviderService service = ServiceRouter.getService(LocalPushProviderService.class);
            if (service != null) {
                // The ids are forwarded exactly as given, so an empty or null list is left to the
                // service to handle.
                service.findLocalNotification(notificationIds, false, callback);
            }
        } catch (NoClassDefFoundError ignored) {
            //编译检测到没有import sdk-push依赖
        } catch (Throwable throwable) {
            IxriZaLogger.logError(throwable);
        }
    }

    /**
     * 获取推送开关设置
     */
    
    public static void getPushSwitch(QueryPushSwitchCallback callback) {
        try {
            PushProviderService service = ServiceRouter.getService(PushProviderService.class);
            if (service != null) {
                service.getPushSwitch(callback);
            }
        } catch (NoClassDefFoundError ignored) {
            //编译检测到没有import sdk-push依赖
        } catch (Throwable throwable) {
            IxriZaLogger.logError(throwable);
        }
    }

    /**
     * 打开推送的系统设置页面
     */
    
    public static void openPushNotificationsSettings(Activity activity) {
        try {
            PushProviderService service = ServiceRouter.getService(PushProviderService.class);
            if (service != null) {
                service.openNotificationSetting(activity);
            }
        } catch (NoClassDefFoundError ignored) {
            //编译检测到没有import sdk-push依赖
        } catch (Throwable throwable) {
            IxriZaLogger.logError(throwable);
        }
    }

    /**
     * 获取推送权限状态
     */
    
    public static int pushAuthorizationState() {
        try {
            PushProviderService pushProviderService = ServiceRouter.getService(PushProviderService.class);
            // With no push service the state reads as accepted, and it also does when anything
            // below throws, so callers only see NOTDETERMINED or RESTRICTED when a service exists
            // and reports notifications disabled.
            if(pushProviderService == null){
                return PUSH_AUTHORIZATION_ACCEPTED;
            }
            // Disabled notifications split on the stored flag: a true flag gives RESTRICTED (2),
            // and an absent or false flag gives NOTDETERMINED (0).
            if (!pushProviderService.isNotificationEnable()) {
                return preferences.getBoolean(requestedKey, false) ?
                        IxriZaPush.PUSH_AUTHORIZATION_RESTRICTED : IxriZaPush.PUSH_AUTHORIZATION_NOTDETERMINED;
            }
            return IxriZaPush.PUSH_AUTHORIZATION_ACCEPTED;
        } catch (NoClassDefFoundError ignored) {
            //编译检测到没有import sdk-push依赖
        } catch (Throwable throwable) {
            IxriZaLogger.logError(throwable);
        }
        // Reached only after a caught throwable, so a failure is reported the same way as a
        // granted permission.
        return PUSH_AUTHORIZATION_ACCEPTED;
    }

    public static void registerDidReceiveLocalMessageCallback(LocalPushHandleCallback pushCallback) {
        try {
            LocalPushProviderService service = ServiceRouter.getService(LocalPushProviderService.class);
            if (service != null) {
                service.registerDidReceiveLocalMessageCallback(pushCallback);
            }
        } catch (NoClassDefFoundError ignored) {
            //编译检测到没有import sdk-push依赖
        } catch (Throwable throwable) {
            IxriZaLogger.logError(throwable);
        }
    }

    /**
     * Registers on the same PushManager singleton that checkPushMessage uses, not on a
     * ServiceRouter service.
     */
    public static void registerDidReceiveMessageCallback(PushCallback pushCallback) {
        try {
            PushManager.getInstance().registerDidReceiveMessageCallback(pushCallback);
        } catch (NoClassDefFoundError ignored) {
            //编译检测到没有import sdk-push依赖
        } catch (Throwable throwable) {
            IxriZaLogger.logError(throwable);
        }
    }

    /**
     * 删除推送消息
     *
     * @param notificationIds 需删除的本地推送消息的id列表（注：此id仅支持 添加本地推送消息 时定义的id）
     * @param removeType      删除类型
     */
    
    public static void removeLocalNotification(List<Integer> notificationIds, int removeType) {
        try {
            LocalPushProviderService service = ServiceRouter.getService(LocalPushProviderService.class);
            if (service != null) {
                service.removeLocalPush(notificationIds, removeType);
            }
        } catch (NoClassDefFoundError ignored) {
            //编译检测到没有import sdk-push依赖
        } catch (Throwable throwable) {
            IxriZaLogger.logError(throwable);
        }
    }

    /**
     * Counterpart of registerDidReceiveLocalMessageCallback on the same service type. Unlike the
     * register call, a missing class is logged here rather than ignored.
     */
    public static void removeReceiveLocalMessageCallback(LocalPushHandleCallback pushCallback) {
        try {
            LocalPushProviderService service = ServiceRouter.getService(LocalPushProviderService.class);
            if (service != null) {
                service.removeReceiveLocalMessageCallback(pushCallback);
            }
        } catch (NoClassDefFoundError error) {
            //编译检测到没有import sdk-push依赖
            LogUtil.e(Log.getStackTraceString(error));
        } catch (Throwable throwable) {
            IxriZaLogger.logError(throwable);
        }
    }

    /**
     * 请求推送权限
     */
    public static void requestNotificationPermission(Context context,OnPermissionResultListener onPermissionResultListener) {
        // Read before anything else, so the branch below sees the flag as it stood before this
        // call; the write at the end only affects later calls.
        boolean hasRequested = preferences.getBoolean(requestedKey, false);
        // POST_NOTIFICATIONS is a runtime permission only from API 33 onward. On older versions
        // there is no dialog to show, so the result comes from pushAuthorizationState instead.
        if (Build.VERSION.SDK_INT >= 33) {
            String status = "status:" + PermissionUtil.checkPermission(context, Manifest.permission.POST_NOTIFICATIONS);
            // Only the first call on API 33 or later starts the request flow, with reason text and
            // denied-dialog buttons taken from string resources, and PermissionManager reports the
            // outcome to the listener. Every later call only reports the current grant, so a user
            // who denied once is not prompted again from here.
            if (!hasRequested) {
                PermissionRequestOptions options = new PermissionRequestOptions.Builder()
                        .setPermissions(Manifest.permission.POST_NOTIFICATIONS)
                        .setRequestReason(context.getString(R.string.sdk_permission_notification_request_tip))
                        .setDeniedMessage(context.getString(R.string.sdk_permission_notification_denied_tip))
                        .setDeniedCloseBtn(context.getString(com.ixriza.sdk.core.R.string.sdk_cancel_button))
                        .setDeniedSettingBtn(context.getString(com.ixriza.sdk.core.R.string.sdk_go_to_setting_permission_button))
                        .setRequestReasonBtn(context.getString(com.ixriza.sdk.core.R.string.sdk_ok_button))
                        .setDeniedRetryBtn(context.getString(com.ixriza.sdk.core.R.string.sdk_permission_retrigger_button))
                        .build();
                PermissionManager.getInstance(context).request(options, onPermissionResultListener);
            } else {
                // In this branch and the pre-33 branch the listener is invoked directly, so it
                // must be non-null.
                if (PermissionUtil.checkPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                    onPermissionResultListener.onGranted();
                } else {
                    onPermissionResultListener.onDenied(Arrays.asList(Manifest.permission.POST_NOTIFICATIONS));
                }
            }
        } else {
            // Example: on API 31 with notifications disabled and the flag false,
            // pushAuthorizationState returns NOTDETERMINED. The listener then gets onDenied with
            // POST_NOTIFICATIONS.
            if (PUSH_AUTHORIZATION_ACCEPTED == pushAuthorizationState()) {
                onPermissionResultListener.onGranted();
            } else {
                onPermissionResultListener.onDenied(Arrays.asList(Manifest.permission.POST_NOTIFICATIONS));
            }
        }
        // Written after every branch, right after the request call returns and whatever its
        // outcome, so the flag records that this method ran, not what the user chose.
        preferences.putBoolean(requestedKey, true);
    }

    /**
     * 设置推送开关
     *
     * @param type     推送类型
     * @param status   是否开启推送
     */
    
    public static void setPushSwitch(String type, boolean status, PushSwitchCallback callback) {
        try {
            PushProviderService service = ServiceRouter.getService(PushProviderService.class);
            if (service != null) {
                service.setPushSwitch(type, status, callback);
            }
        } catch (NoClassDefFoundError ignored) {
            //编译检测到没有import sdk-push依赖
        } catch (Throwable throwable) {
            IxriZaLogger.logError(throwable);
        }
    }
}
