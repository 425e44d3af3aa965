/*
 * Wraps the Adjust SDK for game event tracking. init parses assets/adjust_config.json with Gson
 * into a static AdjustSdkConfig, starts Adjust with the given app token and registers lifecycle
 * callbacks that forward resume and pause. Each public report method looks up one token from that
 * config and tracks it as an Adjust event, and does nothing until init has loaded the config.
 * Alongside this, a Handler loop obtains the Adjust device id and posts it to the advertising API,
 * retrying every 10 seconds until an upload succeeds. All of this state is static and shared by
 * every caller.
 */
package com.ixriza.sdk.data.util;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustSessionSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnDeeplinkResponseListener;
import com.adjust.sdk.OnSessionTrackingSucceededListener;
import com.google.gson.Gson;
import com.ixriza.sdk.base.env.EnvironmentManager;
import com.ixriza.sdk.base.env.ServerMode;
import com.ixriza.sdk.base.provider.TokenProvider;
import com.ixriza.sdk.data.base.http.BaseDataRequestBodyFactory;
import com.ixriza.sdk.data.base.http.BaseDataServiceFactory;
import com.ixriza.sdk.gamecore.IxriZaGame;
import com.ixriza.sdk.http.HttpResult;
import com.ixriza.sdk.http.RequestManager;
import com.ixriza.sdk.http.config.RequestConfig;
import com.ixriza.sdk.http.config.ResponseConfig;
import com.ixriza.sdk.http.subscriber.SimpleSubscriber;
import com.ixriza.sdk.utils.StringUtil;

import io.reactivex.Observable;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdjustUtil {
    /**
     * Stays null until init parses the config. testInitialize reads it, so report calls made
     * before init are dropped without error.
     */
    private static AdjustSdkConfig adjustSdkConfig;
    /**
     * Adjust device id, filled by the session-success listener or by the runnable, and empty until
     * Adjust supplies one. It is volatile so that a write on one thread is visible on another.
     */
    private static volatile String mAdjustId = "";
    /**
     * Becomes true only in the upload's onSuccess, and that ends the retry loop. init sets it back
     * to false.
     */
    private static volatile boolean mHasReportedAdjustId = false;
    /**
     * The no-argument Handler binds to the Looper of the thread that first loads this class. That
     * thread must have a Looper, and every posted run of the runnable executes there.
     */
    private static final Handler mAdjustChannelReportHandler = new Handler();
    /**
     * One poll step. It exits if the id is already reported. Otherwise it fetches the id from
     * Adjust when none is stored, then either reschedules itself in 10 000 ms or hands off to
     * reportAdjustId.
     */
    private static final Runnable mAdjustChannelReportRunnable = new Runnable() {
        @Override
        public void run() {
            if (mHasReportedAdjustId) {
                // Drops other queued copies of this runnable, since init, the session listener and
                // onFailed can each have posted one.
                mAdjustChannelReportHandler.removeCallbacks(mAdjustChannelReportRunnable);
            } else {
                if (TextUtils.isEmpty(mAdjustId)) {
                    // TextUtils.isEmpty treats null as empty, so a null from Adjust.getAdid before
                    // the first session falls into the retry branch below.
                    mAdjustId = Adjust.getAdid();
                }
                if (TextUtils.isEmpty(mAdjustId)) {
                    // Example: init queues the first run at 10 s; with no id yet, it runs again at
                    // 20 s, 30 s and so on.
                    mAdjustChannelReportHandler.postDelayed(mAdjustChannelReportRunnable, 10000);
                } else {
                    reportAdjustId();
                }
            }
        }
    };

    /**
     * Builds params {"ext_deviceid": {"adjust": id}} and sends them through createRequestBodyForAd
     * to reportChannel. Success marks the id reported and cancels queued polls. Failure queues
     * another poll in 10 s, which re-checks the flag before sending again. An empty id requeues
     * the poll instead of sending.
     */
    private static void reportAdjustId() {
        if (TextUtils.isEmpty(mAdjustId)) mAdjustChannelReportHandler.postDelayed(mAdjustChannelReportRunnable, 10000);
        else {
            try {
                Map<String, Object> params = new HashMap<>();
                JSONObject json = new JSONObject();
                json.put("adjust", TextUtils.isEmpty(mAdjustId) ? "" : mAdjustId);
                params.put("ext_deviceid", json);
                ResponseConfig responseConfig = new ResponseConfig(false);
                Observable<HttpResult> flowable = BaseDataServiceFactory.getAdvertisingApiService().reportChannel(BaseDataRequestBodyFactory.createRequestBodyForAd(params));
                RequestConfig requestConfig = new RequestConfig(true);
                RequestManager.getInstance().request(flowable, requestConfig, new SimpleSubscriber(responseConfig){
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        // A poll still queued after this point sees the flag and stops without
                        // sending again.
                        mHasReportedAdjustId = true;
                        mAdjustChannelReportHandler.removeCallbacks(mAdjustChannelReportRunnable);

                    }

                    @Override
                    public void onFailed(Throwable e) {
                        super.onFailed(e);
                        mAdjustChannelReportHandler.postDelayed(mAdjustChannelReportRunnable, 10000);
                    }
                });
            } catch (Exception e) {
                // JSONObject.put declares JSONException. Anything thrown while building or
                // starting the request is only printed and nothing is requeued, so the next
                // attempt waits for another post from the session listener or init.
                e.printStackTrace();
            }
        }
    }

    /**
     * Must run before any report method. If the asset cannot be opened or parsed, it throws
     * RuntimeException before Adjust is touched. The first id poll is queued 10 s later, whether
     * or not a session callback arrives.
     */
    public static void init(Application application, String appToken) {
        try (InputStream inputStream = application.getAssets().open("adjust_config.json");
             InputStreamReader reader = new InputStreamReader(inputStream)) {
            adjustSdkConfig = new Gson().fromJson(reader, AdjustSdkConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("加载Adjust配置文件失败,请确认adjust_config.json文件在对应模块的/assets/目录下！！！");
        }
        mHasReportedAdjustId = false;
        String appToKen = appToken;
        // Only ServerMode.RELEASE selects "production"; every other mode reports to Adjust's
        // "sandbox" environment.
        boolean isSandbox = (EnvironmentManager.SERVER_MODE == ServerMode.RELEASE) ? false : true;
        String environment = isSandbox ? "sandbox" : "production";
        AdjustConfig config = new AdjustConfig(application, appToKen, environment);
        config.setAppSecret(adjustSdkConfig.appSecretId, adjustSdkConfig.appSecretInfo1, adjustSdkConfig.appSecretInfo2, adjustSdkConfig.appSecretInfo3, adjustSdkConfig.appSecretInfo4);
        config.setLogLevel(LogLevel.VERBOSE);
        config.setOnDeeplinkResponseListener(new OnDeeplinkResponseListener() {

            @Override
            public boolean launchReceivedDeeplink(Uri uri) {
                // Called before deeplink launch. Must return a boolean.
                // Return "true" if you would like the Adjust SDK to launch it for you (using startActivity with deeplink Intent).
                // Return "false" if you don't want the Adjust SDK to launch it for you (you would like to handle yourself or ignore it).
                return true;
            }
        });
        config.setOnSessionTrackingSucceededListener(new OnSessionTrackingSucceededListener() {
            @Override
            public void onFinishedSessionTrackingSucceeded(AdjustSessionSuccess adjustSessionSuccess) {
                // Only a non-empty adid is stored. Posting the runnable at once skips whatever is
                // left of the 10 s poll delay.
                if (!TextUtils.isEmpty(adjustSessionSuccess.adid)) {
                    mAdjustId = adjustSessionSuccess.adid;
                    mAdjustChannelReportHandler.post(mAdjustChannelReportRunnable);
                }
            }
        });
        Adjust.onCreate(config);
        // These application-wide callbacks forward each activity's resume and pause to Adjust.
        application.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
        mAdjustChannelReportHandler.postDelayed(mAdjustChannelReportRunnable, 10000);
    }

    /**
     * Common sender for the plain events. A token that StringUtil.isEmpty rejects means the event
     * is not configured, and nothing is tracked.
     */
    private static void report(String token) {
        if (!StringUtil.isEmpty(token)) {
            AdjustEvent adjustEvent = new AdjustEvent(token);
            Adjust.trackEvent(adjustEvent);
        }
    }

    public static void setPushToken() {
        // Uses the app context from IxriZaGame and, unlike the report methods, does not check
        // testInitialize.
        Adjust.setPushToken(TokenProvider.getPushToken(), IxriZaGame.APP_CONTEXT);
    }

    /**
     * True once init has loaded the config. Every report method checks it first and does nothing
     * otherwise.
     */
    private static boolean testInitialize() {
        return adjustSdkConfig != null;
    }

    public static void reportRegister() {
        if (testInitialize()) {
            String token = adjustSdkConfig.tokenRegister;
            report(token);
        }
    }

    public static void reportOnline() {
        if (testInitialize()) {
            String token = adjustSdkConfig.tokenOnline;
            report(token);
        }
    }

    public static void reportFinishGuide() {
        if (testInitialize()) {
            String token = adjustSdkConfig.tokenFinishGuide;
            report(token);
        }
    }

    /**
     * Tracks up to two events: the generic castle-level token on every call, then a milestone
     * token only for levels 3, 5, 6, 10, 11, 13, 15, 16, 19, 20, 25 and 30. For example, "10"
     * tracks tokenCastleLevel then tokenCastleLevel10, while "4" tracks only the generic one
     * because the default case hands null to report. A null level throws NullPointerException at
     * the switch, after the generic event has been sent.
     */
    public static void reportCastleLevel(String level) {
        if (testInitialize()) {
            String token = adjustSdkConfig.tokenCastleLevel;
            report(token);
            switch (level) {
                case "3":
                    token = adjustSdkConfig.tokenCastleLevel3;
                    break;
                case "5":
                    token = adjustSdkConfig.tokenCastleLevel5;
                    break;
                case "6":
                    token = adjustSdkConfig.tokenCastleLevel6;
                    break;
                case "10":
                    token = adjustSdkConfig.tokenCastleLevel10;
                    break;
                case "11":
                    token = adjustSdkConfig.tokenCastleLevel11;
                    break;
                case "13":
                    token = adjustSdkConfig.tokenCastleLevel13;
                    break;
                case "15":
                    token = adjustSdkConfig.tokenCastleLevel15;
                    break;
                case "16":
                    token = adjustSdkConfig.tokenCastleLevel16;
                    break;
                case "19":
                    token = adjustSdkConfig.tokenCastleLevel19;
                    break;
                case "20":
                    token = adjustSdkConfig.tokenCastleLevel20;
                    break;
                case "25":
                    token = adjustSdkConfig.tokenCastleLevel25;
                    break;
                case "30":
                    token = adjustSdkConfig.tokenCastleLevel30;
                    break;
                default:
                    token = null;
                    break;
            }
            report(token);
        }
    }

    public static void reportStartCheckOut() {
        if (testInitialize()) {
            String token = adjustSdkConfig.tokenStartCheckOut;
            report(token);
        }
    }

    public static void reportCancelPay() {
        if (testInitialize()) {
            String token = adjustSdkConfig.tokenCancelPay;
            report(token);
        }
    }

    /**
     * Revenue event in USD, built here instead of through report so that setRevenue can be
     * attached. For example, "4.99" tracks revenue 4.99. A null or non-numeric amount is printed
     * and tracked as 0.0 rather than skipped.
     */
    public static void reportPay(String amount) {
        if (testInitialize()) {
            String token = adjustSdkConfig.tokenPay;
            if (!StringUtil.isEmpty(token)) {
                double value = 0;
                try {
                    value = Double.valueOf(amount);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AdjustEvent adjustEvent = new AdjustEvent(token);
                adjustEvent.setRevenue(value, "USD");
                Adjust.trackEvent(adjustEvent);
            }
        }
    }

    public static void reportJoinGroup() {
        if (testInitialize()) {
            String token = adjustSdkConfig.tokenJoinGroup;
            report(token);
        }
    }

    public static void reportAlliance() {
        if (testInitialize()) {
            String token = adjustSdkConfig.tokenAlliance;
            report(token);
        }
    }

    /**
     * Only days 2 and 7 map to tokens; any other day tracks nothing.
     */
    public static void reportRetention(int day) {
        if (testInitialize()) {
            String token;
            switch (day) {
                case 2:
                    token = adjustSdkConfig.tokenDay2Active;
                    report(token);
                    break;
                case 7:
                    token = adjustSdkConfig.tokenDay7Active;
                    report(token);
                    break;
                default:
                    break;
            }
        }
    }

    public static void reportPvp() {
        if (testInitialize()) {
            String token = adjustSdkConfig.tokenPvp;
            report(token);
        }
    }

    public static void reportEnterGameStore() {
        if (testInitialize()) {
            String token = adjustSdkConfig.tokenEnterGameStore;
            report(token);
        }
    }

    public static void reportEnterGiftBagStore() {
        if (testInitialize()) {
            String token = adjustSdkConfig.tokenEnterGiftBagStore;
            report(token);
        }
    }

    public static void reportGetGift() {
        if (testInitialize()) {
            String token = adjustSdkConfig.tokenGetGift;
            report(token);
        }
    }

    public static void reportConsumerGold() {
        if (testInitialize()) {
            String token = adjustSdkConfig.tokenConsumerGold;
            report(token);
        }
    }

    public static void reportShare() {
        if (testInitialize()) {
            String token = adjustSdkConfig.tokenShare;
            report(token);
        }
    }

    /**
     * Only resume and pause are forwarded, to Adjust.onResume and Adjust.onPause; the other
     * lifecycle events are left empty.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
