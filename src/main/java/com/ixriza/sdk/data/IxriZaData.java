/*
 * Static facade the game calls for analytics. initData reports activation, stores the first-open
 * time, registers the data module's router actions and starts the online-event listener. The other
 * report methods forward to the ReportManager singleton, which fans each event out to the big-data
 * table and to the Firebase, Facebook and, for some events, Adjust helpers. Custom events go
 * through EventReportManager, typed client events through ReportManager2, and ad install tracking
 * through SDTrackSDK. The no-argument reportFinishGuide reads DataCache, which the online-event
 * listener fills.
 */
package com.ixriza.sdk.data;

import android.app.Activity;
import android.os.Bundle;

import com.ixriza.ctk.report.ReportManager2;
import com.ixriza.sdk.data.base.DataCache;
import com.ixriza.sdk.data.base.EventReportManager;
import com.ixriza.sdk.data.base.provider.GetGamePlayerName;
import com.ixriza.sdk.data.base.provider.GetGameUserId;
import com.ixriza.sdk.data.base.provider.GetServerId;
import com.ixriza.sdk.data.base.provider.LogEvent;
import com.ixriza.sdk.data.base.provider.ReportEvent;
import com.ixriza.sdk.data.provider.ReportLogin;
import com.ixriza.sdk.data.provider.ReportRegister;
import com.ixriza.sdk.data.provider.ReportShare;
import com.ixriza.sdk.data.util.SDTrackSDK;
import com.ixriza.sdk.router.RouterManager;
import com.ixriza.sdk.router.RouterProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IxriZaData {

    /**
     * 数据上报模块初始化
     */
    public static void initData(Activity activity) {
        // Sends the activation report and the Install big-data event each time initData runs.
        ReportManager.getInstance().reportActivation();

        // The first-open time is written only if none is stored yet, and it becomes the baseline
        // for the day-2 and day-7 retention checks.
        RetentionReport.recordFirstOpenTime(activity.getApplicationContext());

        initRouter();
        registerEvent();
    }

    /**
     * 注册事件
     */
    private static void registerEvent() {
        // The instance is not kept here; registering with EventBus in its constructor keeps it
        // alive and receiving events. Each call adds another registered receiver.
        new EventBusReceiver();
    }

    /**
     * 数据上报模块路由配置
     */
    private static void initRouter() {
        // Groups the login, register, share and generic event reports plus getters for the cached
        // server id, user id and player name under the provider name DataModule.
        RouterProvider provider = new RouterProvider("DataModule");
        provider.addAction(new ReportLogin());
        provider.addAction(new ReportRegister());
        provider.addAction(new LogEvent());
        provider.addAction(new GetServerId());
        provider.addAction(new GetGameUserId());
        provider.addAction(new GetGamePlayerName());
        provider.addAction(new ReportEvent());
        provider.addAction(new ReportShare());
        RouterManager.getInstance().registerProvider(provider);
    }

    /**
     * 监控自定义事件
     *
     * @param eventName 事件名称
     * @param params    事件参数
     */
    public static void logEvent(String eventName, Map<String, String> params) {
        // A null map counts as no parameters, so the event is still reported with an empty JSON
        // object.
        if (params == null) {
            params = new HashMap<>();
        }
        JSONObject param = new JSONObject();
        try {
            // Each string value is copied under its key. If a put throws, for example on a null
            // key, the loop stops and the event is sent with the keys copied so far.
            for (String key : params.keySet()) {
                param.put(key, params.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Goes through EventReportManager only, not through the Firebase, Facebook or Adjust
        // helpers used by the ReportManager methods.
        EventReportManager.getInstance().reportEvent(eventName, param);
    }

    /**
     * A client event whose values keep their types; it goes to the CTK toolkit.
     */
    public static void logClient(String eventName, Map<String, Object> params) {
        // Unlike logEvent, a null map is not replaced here; it reaches ReportManager2 as given.
        ReportManager2.getInstance().reportClientEvent(eventName, params);
    }

    public static void logError(String eventName, String message) {
        EventReportManager.getInstance().reportError(eventName, message);
    }

    public static void initADs(PlatformType platformType, String userId, String packageName, Activity activity) {
        // Install attribution for the chosen platform is left entirely to SDTrackSDK; the user id,
        // package name and activity pass through unchanged.
        SDTrackSDK.trackInstall(platformType, userId, packageName, activity);
    }

    public interface OnKochavaDeepLinkListener {
        void onDeepLinkReceived(String deepLink);
    }

    ///////    通用上报逻辑    ///////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 启动方法上报接口
     *
     * @param appId   应用appId
     * @param appKey  应用key
     * @param vid     厂商id
     * @param version 应用版本号
     */
    public static void reportLaunch(String appId, String appKey, String vid, String version) {
        // The arguments are reordered along the way: ReportManager hands version first to
        // EventReportManager, and vid arrives there as the channel.
        ReportManager.getInstance().reportLaunch(appId, appKey, vid, version);
    }

    /**
     * 激活用户上报接口
     */
    public static void reportActivation() {
        ReportManager.getInstance().reportActivation();
    }

    ///////    通用上报逻辑    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////    1注册上报逻辑    ///////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 注册上报接口
     */
    public static void reportRegister() {
        // Register goes to the big-data table, Firebase, Facebook and Adjust.
        ReportManager.getInstance().reportRegister();
    }

    ///////    1注册上报逻辑    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////    2登录上报逻辑    ///////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 登录上报接口
     *
     * @param loginType 登录状态
     */
    public static void reportLogin(String loginType) {
        // Login is reported only through EventReportManager, with loginType unchanged.
        ReportManager.getInstance().reportLogin(loginType);
    }

    ///////    2登录上报逻辑    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////    3上线逻辑      ///////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 上线上报接口
     *
     * @param gameUserId 游戏userId
     * @param serverId   服务器id
     * @param version    游戏版本号
     */
    public static void reportOnline(String gameUserId, String serverId, String version) {
        // Sends the same online report as EventBusReceiver, but without caching the ids or
        // checking retention.
        ReportManager.getInstance().reportOnline(gameUserId, serverId, version);
    }

    ///////    3上线逻辑      ///////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////    4Tutorial逻辑    ///////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 完成新手引导
     *
     * @param description 描述
     * @param extra       附加字段
     */
    public static void reportFinishGuide(String description, String extra) {
        // Also sends the Tutorial big-data event and the guide events of Firebase, Facebook and
        // Adjust.
        ReportManager.getInstance().reportFinishGuide(description, extra);
    }

    /**
     * 完成新手引导: for the player and server of the last online event, which the guide report
     * sends as gameuserid and serverid.
     */
    public static void reportFinishGuide() {
        // The cached user id goes in as description and the server id as extra. ReportManager then
        // forwards them as guideId and guideName.
        reportFinishGuide(DataCache.getInstance().getGameUserId(), DataCache.getInstance().getServerId());
    }

    ///////    4Tutorial逻辑    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////    5升级逻辑      //////////////////////////////////////////////////////////////////

    /**
     * 城堡等级上报
     *
     * @param castleLevel 等级
     */
    public static void reportCastleLevel(String castleLevel) {
        // The level string becomes part of a per-level big-data event name, so pass the bare
        // level, such as 5.
        ReportManager.getInstance().reportCastleLevel(castleLevel);
    }

    ///////    5升级逻辑      //////////////////////////////////////////////////////////////////
    ///////    6付费逻辑      //////////////////////////////////////////////////////////////////

    /**
     * 开始购买
     */
    public static void reportStartCheckOut() {
        // Checkout start goes to big-data, Firebase and Facebook; Adjust gets no event for it.
        ReportManager.getInstance().reportStartCheckOut();
    }

    /**
     * 取消购买
     */
    public static void reportCancelPay() {
        ReportManager.getInstance().reportCancelPay();
    }

    /**
     * 付费成功
     *
     * @param price 付费的金额
     */
    public static void reportPay(String price) {
        // The price string is stored under the key price and passed unparsed to every platform
        // helper.
        ReportManager.getInstance().reportPay(price);
    }

    ///////    6付费逻辑      //////////////////////////////////////////////////////////////////
    ///////    7关键事件      ////////////////////////////////////////////////////////////////////

    /**
     * 加入聊天群
     */
    public static void reportJoinGroup() {
        ReportManager.getInstance().reportJoinGroup();
    }

    /**
     * 加入联盟
     */
    public static void reportAlliance() {
        ReportManager.getInstance().reportAlliance();
    }

    /**
     * PVP事件
     */
    public static void reportPvp() {
        // PVP is recorded under the event name PostScore.
        ReportManager.getInstance().reportPvp();
    }

    /**
     * 进入游戏商城
     */
    public static void reportEnterGameStore() {
        ReportManager.getInstance().reportEnterGameStore();
    }

    /**
     * 进入礼包商城
     */
    public static void reportEnterGiftBagStore() {
        ReportManager.getInstance().reportEnterGiftBagStore();
    }

    /**
     * 礼包领取
     */
    public static void reportGetGift() {
        ReportManager.getInstance().reportGetGift();
    }

    /**
     * 金币消耗
     */
    public static void reportConsumerGold() {
        ReportManager.getInstance().reportConsumerGold();
    }

    /**
     * 分享
     */
    public static void reportShare() {
        ReportManager.getInstance().reportShare();
    }

    /**
     * FB事件
     */
    public static void reportFacebookEvent(String eventName, Bundle parameters) {
        // Only Facebook receives this event and bundle.
        ReportManager.getInstance().reportFacebookEvent(eventName, parameters);
    }

    ///////    7关键事件      ////////////////////////////////////////////////////////////////////
}
