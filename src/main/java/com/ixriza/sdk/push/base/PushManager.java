/*
 * Keeps one process-wide push state: the registered push instance, a message callback, a readiness
 * flag and a lazily created prefs store. The token flow runs registerPushInstance, then setReady,
 * then registerPushToken, which sends the token to the server and refreshes it first when it is
 * empty. A tapped notification's payload is parked in prefs by checkPushMessage and consumed once
 * by processPendingPushMessage, which handles the click, reports the open and clears the stored
 * value. Push switch set and query calls go through HTTP and are answered through caller
 * callbacks, with failures shaped by buildErrorMap.
 */
package com.ixriza.sdk.push.base;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixriza.sdk.callback.push.PushSwitchCallback;
import com.ixriza.sdk.callback.push.QueryPushSwitchCallback;
import com.ixriza.sdk.callback.push.bean.PushSwitchInfo;
import com.ixriza.sdk.component.http.IAsyncObservableGenerator;
import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.component.util.SharedPrefUtil;
import com.ixriza.sdk.component.util.StringUtil;
import com.ixriza.sdk.component.util.ToastUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.http.SdkRequestBodyFactory;
import com.ixriza.sdk.core.http.model.SdkHttpResult;
import com.ixriza.sdk.core.http.observer.SdkHttpResultObserver;
import com.ixriza.sdk.core.http.observer.SimpleSdkHttpResultObserver;
import com.ixriza.sdk.core.provider.AccountProvider;
import com.ixriza.sdk.core.serverconfig.ServerConfig;
import com.ixriza.sdk.core.serverconfig.ServerConfigManager;
import com.ixriza.sdk.core.util.LogSDKInfoProvider;
import com.ixriza.sdk.identifier.IxriZaIdentifier;
import com.ixriza.sdk.push.base.http.PushApiClient;
import com.ixriza.sdk.push.base.http.PushSwitchApiClient;
import com.ixriza.sdk.push.bean.PushInfo;
import com.ixriza.sdk.push.base.model.QueryPushSwitchResultWrapper;
import com.ixriza.sdk.push.base.model.ReceivedPushData;
import com.ixriza.sdk.service.provider.ReportProviderService;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushManager {

    /**
     * Holder idiom: INSTANCE is built when InstanceHolder is first initialised, which the JVM does
     * once and thread-safely, so getInstance needs no locking.
     */
    public static class InstanceHolder {

        private static final PushManager INSTANCE = new PushManager();

        private InstanceHolder() {
        }

        public static PushManager get() {
            return InstanceHolder.INSTANCE;
        }
    }

    public static PushManager getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Prefs file and key under which checkPushMessage stores the tapped notification's JSON until
     * processPendingPushMessage reads and empties it.
     */
    private static final String PREF_NAME = "SdkPush";
    private static final String KEY_MESSAGE_INFO = "PushMessageInfo";
    /**
     * 当前推送实例
     */
    private IPushInstance pushInstance;
    /**
     * 推送消息回调
     */
    private PushCallback pushCallback;
    /**
     * 就绪标识，就绪后才能上传token
     */
    private boolean ready = false;

    /**
     * Created on first use by checkPushMessage or processPendingPushMessage, whichever runs first,
     * rather than in the constructor.
     */
    private SharedPrefUtil prefUtil;

    private PushManager() {
    }

    public void registerDidReceiveMessageCallback(PushCallback pushCallback) {
        this.pushCallback = pushCallback;
    }

    /**
     * A null argument is ignored, so an earlier instance stays registered. The refresh passes
     * registerOnRefresh false, so the token is fetched but not uploaded; registerPushToken does
     * the upload once setReady has been called.
     */
    public void registerPushInstance(IPushInstance pushInstance) {
        if (pushInstance == null) {
            return;
        }

        this.pushInstance = pushInstance;
        //当前实例注册完成，刷新token
        refreshToken("", false);
    }

    public PushCallback getPushCallback() {
        return pushCallback;
    }

    /**
     * 标记就绪，允许上传token
     */
    public void setReady() {
        this.ready = true;
    }

    /**
     * Cancels every notification the app has posted, not only push ones, and quietly does nothing
     * when the context or manager is missing.
     */
    private void cancelAllNotifications() {
        Context context = IxriZaCore.getApplicationContext();
        if (context == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }

        manager.cancelAll();
    }

    /**
     * When no server config is loaded yet, the default config decides whether to clear the
     * notification bar and whether to report the open event.
     */
    public void processPendingPushMessage() {
        ServerConfig config = ServerConfigManager.getInstance().getServerConfig();
        if (config == null) {
            config = ServerConfigManager.getInstance().defaultServerConfig();
        }
        boolean cancelNotificationAll = config.isNotificationClearAll();

        boolean needReportNotificationOpenEvent = config.isPushDataReport();

        // Returning here, or at the token and payload check below, skips the clearing step at the
        // end, so a stored payload survives until a later call finds both an instance and a token.
        if (pushInstance == null) {
            return;
        }

        if (prefUtil == null) {
            prefUtil = new SharedPrefUtil(IxriZaCore.getApplicationContext(), PREF_NAME);
        }

        String token = pushInstance.getToken();

        String msgInfo = prefUtil.getString(KEY_MESSAGE_INFO);
        if (StringUtil.isEmpty(token) || StringUtil.isEmpty(msgInfo)) {
            return;
        }

        PushInfo bean = null;

        // Malformed JSON is logged and leaves bean null; the stored value is still cleared below,
        // so a bad payload is dropped instead of being retried on every call.
        try {
            bean = new Gson().fromJson(msgInfo, PushInfo.class);
        } catch (Exception e) {
            IxriZaLogger.logError(e);
        }
        if (bean != null) {
            PushInfo.CustomInfo customInfo = bean.getCustomInfo();
            if (customInfo != null) {
                // A failure in click handling is logged and does not stop the open report that
                // follows.
                try {
                    PushDataHandler.handleClick(customInfo);
                } catch (Exception e) {
                    IxriZaLogger.logError(e);
                }
            }

            final String msgInfoFinal = bean.getMsgInfo();
            if (!StringUtil.isEmpty(msgInfoFinal)) {
                // The open report carries user id, device id, the current token and the raw
                // msginfo string, and its result is left to the SimpleSdkHttpResultObserver.
                IxriZaHttp.execute(new IAsyncObservableGenerator<SdkHttpResult>() {
                    @Override
                    public Observable<SdkHttpResult> generateObservable() {
                        Map<String, Object> params = new HashMap<>();
                        String sdId = IxriZaIdentifier.getInstance(IxriZaCore.getApplicationContext()).getSdId();
                        params.put("userid", AccountProvider.getUserId());
                        params.put("deviceid", sdId);
                        params.put("devicetoken", token);
                        params.put("msginfo", msgInfoFinal);
                        return PushApiClient.getApi().messageOpen(SdkRequestBodyFactory.createRequestBody(params));
                    }
                }, new SimpleSdkHttpResultObserver(false));
                // This runs before the notification bar is cleared further down, so the
                // active-notification count that reportNoticeOpen sends still includes the
                // unopened notifications.
                if (needReportNotificationOpenEvent) {
                    reportNoticeOpen(msgInfoFinal);
                }
            }
        }

        //使用过一次清除一次，防止影响后续消息
        prefUtil.putString(KEY_MESSAGE_INFO, "");

        //处理完推送消息，根据配置项清除通知栏上面全部消息
        if (cancelNotificationAll) {
            cancelAllNotifications();
        }
    }

    /**
     * Returns false until an instance is registered, then whatever that instance reports.
     */
    public boolean isPushAvailable() {
        boolean result = false;
        if (pushInstance != null) {
            result = pushInstance.isAvailable();
        }
        return result;
    }

    /**
     * Only stores the payload, and the activity is checked but otherwise unused. A missing or
     * empty extra leaves any earlier stored payload alone, while a new one overwrites it, so only
     * the latest tap is processed.
     */
    public void checkPushMessage(Activity activity, Intent intent) {
        if (activity == null) {
            return;
        }

        if (intent != null && intent.hasExtra(PushNotificationManager.KEY_PUSH_INFO)) {
            String msgInfo = intent.getStringExtra(PushNotificationManager.KEY_PUSH_INFO);
            if (!StringUtil.isEmpty(msgInfo)) {
                if (prefUtil == null) {
                    prefUtil = new SharedPrefUtil(IxriZaCore.getApplicationContext(), PREF_NAME);
                }
                prefUtil.putString(KEY_MESSAGE_INFO, msgInfo);
            }
        }
    }

    /**
     * Register push token
     */
    public void registerPushToken() {
        LogUtil.e("registerPushTokenToSdkServer: ");

        // Called before registerPushInstance or setReady, this is a no-op.
        if (pushInstance == null || !ready) {
            return;
        }

        // Without a logged-in user nothing is sent; the refresh path reads the user id again when
        // its listener fires.
        final String userId = AccountProvider.getUserId();
        if (StringUtil.isEmpty(userId)) {
            return;
        }
        String token = pushInstance.getToken();

        // With a token such as "abc" the device is registered at once. With an empty token,
        // refreshToken("", true) registers whatever token the listener later receives.
        if (!TextUtils.isEmpty(token)) {
            registerDevice(userId, token, pushInstance.getPushChannel());
        } else {
            //token为空时先刷新，刷新完成后再注册
            refreshToken("", true);
        }
    }

    /**
     * Gives an empty string when no instance is registered; otherwise it passes on the instance's
     * own value, which may itself be empty.
     */
    public String getPushToken() {
        return pushInstance == null ? "" : pushInstance.getToken();
    }

    /**
     * Sends the register request and does not notify any caller. On error it logs a "pushToken"
     * probe with the stack trace, catching any logging failure so it cannot escape the observer,
     * and shows a long toast only outside the release HTTP environment.
     */
    private void registerDevice(final String userId, final String token, final String pushChannel) {
        IxriZaHttp.execute(new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                LogUtil.e("registerDevice:" + token);
                return PushApiClient.getApi().registerDevice(PushApiClient.buildRegisterDeviceParams(userId, token, pushChannel));
            }
        }, new SimpleSdkHttpResultObserver(false) {

            @Override
            public void doOnError(Throwable throwable) {
                // Calling super first keeps the base observer's own error handling in place before
                // the probe and toast.
                super.doOnError(throwable);

                //上报探针
                try {
                    Map<String, String> messages = new HashMap<>();
                    messages.put("where", "PushManager|registerPushTokenToSdkServer");
                    messages.put("what", "Failed to register token to sdk server");
                    messages.put("exception", Log.getStackTraceString(throwable));
                    IxriZaLogger.logInfo("pushToken", messages);
                } catch (Throwable e) {
                    LogUtil.e(Log.getStackTraceString(e));
                }

                if (!IxriZaCore.isHttpEnvironmentReleaseMode()) {
                    ToastUtil.showToastLong(IxriZaCore.getApplicationContext(),
                            "向SDK服务端注册推送服务失败，请检查网络");
                }
            }
        });
    }

    /**
     * 刷新pushToken
     *
     * @param token
     * @param registerOnRefresh 刷新token完成后是否需要后续请求后台注册token
     */
    public void refreshToken(String token, final boolean registerOnRefresh) {
        // Nothing happens and no listener fires when no instance is registered. The token argument
        // is passed through unchanged; both callers in this class pass "".
        if (pushInstance != null) {
            pushInstance.refreshToken(token, new IPushInstance.OnTokenRefreshedListener() {
                @Override
                public void onTokenRefreshed(String refreshedToken) {
                    if (registerOnRefresh) {
                        final String userId = AccountProvider.getUserId();
                        if (StringUtil.isEmpty(userId)) {
                            return;
                        }
                        // The pushInstance field is read when the listener fires, so the channel
                        // comes from whichever instance is registered at that moment.
                        registerDevice(userId, refreshedToken, pushInstance.getPushChannel());
                    }
                }
            });
        }
    }

    /**
     * Sends a "noticeopen" event to the report service with the payload's taskid as noticeid and
     * the count of still-active notifications. For example, {"taskid":"t1"} with three active
     * notifications on API 23 or later sends noticeid t1 and unopenmessages 3. Input that is not
     * JSON, or has no taskid, sends nothing.
     */
    private void reportNoticeOpen(String msgInfo) {
        if (StringUtil.isEmpty(msgInfo)) {
            return;
        }
        String noticeId = null;
        try {
            JSONObject object = new JSONObject(msgInfo);
            // optString with a null fallback returns null for a missing key, and the isEmpty check
            // below then catches both null and "".
            noticeId = object.optString("taskid", null);
        } catch (JSONException e) {
            LogUtil.e(Log.getStackTraceString(e));
        }

        if (TextUtils.isEmpty(noticeId)) {
            return;
        }

        // Stays -1 below API 23, where getActiveNotifications does not exist, and also when there
        // is no context or the array is null.
        int unOpenMessage = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Context context = IxriZaCore.getApplicationContext();
            if (context != null) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                StatusBarNotification[] activeNotifications = manager.getActiveNotifications();

                if (activeNotifications != null) {
                    unOpenMessage = activeNotifications.length;
                }
            }
        }

        // The report service is found by its ARouter path; when navigation yields null, the event
        // is dropped.
        ReportProviderService service = (ReportProviderService) ARouter.getInstance().build("/omt_sdk_report_base/action").navigation();
        if (service != null) {
            Map<String, Object> records = new HashMap<>();
            records.put("noticeid", noticeId);
            records.put("unopenmessages", unOpenMessage);
            service.reportBusinessDataToKafka("sdk_basic", "noticeopen", records);
        }
    }

    /**
     * 上报收到推送事件
     */
    public void receivePushEventReport(@Nullable ReceivedPushData data, @Nullable Throwable throwable, @Nullable String msg) {
        // Stays true when the permission check throws, so the report then claims notifications are
        // enabled.
        boolean notifacationEnable = true;
        try {
            notifacationEnable = NotificationUtil.isNotificationEnable(IxriZaCore.getApplicationContext());
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }

        Map<String, Object> parameters = new HashMap<>();
        // Stored as the string "true" or "false" rather than a boolean.
        parameters.put("isNotificationEnabled", String.valueOf(notifacationEnable));
        if (data != null) {
            parameters.put("u", data.getU());
            parameters.put("title", data.getTitle());
            parameters.put("body", data.getBody());
        }
        if (throwable != null) {
            parameters.put("stackTrace", Log.getStackTraceString(throwable));
        }
        if (!TextUtils.isEmpty(msg)) {
            parameters.put("msg", msg);
        }

        if (IxriZaLogger.checkInitial()) {
            IxriZaLogger.logInfo("common", "receivePushEvent", parameters, null);
        } else {
            IxriZaLogger.saveLogInfo(IxriZaCore.getApplicationContext(), new LogSDKInfoProvider(), "common", "receivePushEvent", parameters, null);
        }
    }

    /**
     * Keyed by the game player id; status goes out as 1 or 0. The callback may be null, in which
     * case the result is ignored, and failures reach it as the errorCode and errorMsg map.
     */
    public void setPushSwitch(final String type, final boolean status, final PushSwitchCallback callback) {
        IxriZaHttp.execute(new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> params = new HashMap<>();
                params.put("gameUid", IxriZaCore.getGamePlayerId());
                params.put("type", type);
                params.put("status", status ? 1 : 0);
                return PushSwitchApiClient.getApi().setSwitch(SdkRequestBodyFactory.createRequestBody(params));
            }
        }, new SimpleSdkHttpResultObserver(false) {
            @Override
            public void onFailed(Throwable throwable) {
                if (callback != null) {
                    Map errorMap = buildErrorMap(throwable);
                    callback.onPushSwitchFailed(errorMap);
                }
            }

            @Override
            public void onSuccess(String data) {
                if (callback != null) {
                    callback.onPushSwitchSuccess();
                }
            }
        });
    }

    /**
     * Queries the switch states for the game player id and hands the parsed list to the callback.
     */
    public void getPushSwitch(final QueryPushSwitchCallback callback) {
        IxriZaHttp.execute(new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> params = new HashMap<>();
                params.put("gameUid", IxriZaCore.getGamePlayerId());
                return PushSwitchApiClient.getApi().getSwitch(SdkRequestBodyFactory.createRequestBody(params));
            }
        }, new SimpleSdkHttpResultObserver(false) {
            @Override
            public void onFailed(Throwable throwable) {
                if (callback != null) {
                    Map errorMap = buildErrorMap(throwable);
                    callback.onQueryFailed(errorMap);
                }
            }

            @Override
            public void onSuccess(String data) {
                if (callback != null) {
                    List<PushSwitchInfo> resultList = null;
                    try {
                        // The callback gets null when the body parses to null, and a query failure
                        // when parsing throws.
                        QueryPushSwitchResultWrapper wrapper = new Gson().fromJson(data, new TypeToken<QueryPushSwitchResultWrapper>() {
                        }.getType());
                        if (wrapper != null) {
                            resultList = wrapper.getResultList();
                        }
                    } catch (Exception e) {
                        IxriZaLogger.logError(e);
                        callback.onQueryFailed(buildErrorMap(e));
                        return;
                    }

                    // Can pass null when the wrapper parsed to null or its own list is null, so
                    // callers must handle a null list on success.
                    callback.onQuerySuccess(resultList);
                }
            }
        });
    }

    /**
     * Always holds both keys. errorCode is "" unless the throwable is a ServerError, and errorMsg
     * is the throwable's message, which may be null. For example, an IOException gives errorCode
     * "" with its message, and a ServerError also gives its rtn code.
     */
    private Map<String, Object> buildErrorMap(Throwable throwable) {
        String errorMsg = "";
        String errorCode = "";
        if (throwable != null) {
            errorMsg = throwable.getMessage();
            if (throwable instanceof SdkHttpResultObserver.ServerError) {
                errorCode = ((SdkHttpResultObserver.ServerError) throwable).getRtnCode();
            }
        }
        Map<String, Object> errorMap = new HashMap<>();
        errorMap.put("errorCode", errorCode);
        errorMap.put("errorMsg", errorMsg);
        return errorMap;
    }
}
