/*
 * Singleton that turns each game milestone into reports to several sinks. Each report is a named
 * event in one big-data table through EventReportManager plus, depending on the event, Firebase,
 * Facebook and Adjust calls. Launch and login use only EventReportManager's dedicated reports,
 * while online and guide add the platform user id from UserProvider. For retention,
 * RetentionReport gets a callback that fires the day-2 or day-7 events and decides whether today
 * qualifies and whether the event was already sent. Beyond the two retention event names there is
 * no state, so the methods may be called in any order.
 */
package com.ixriza.sdk.data;

import android.content.Context;
import android.os.Bundle;

import com.ixriza.sdk.base.provider.UserProvider;
import com.ixriza.sdk.base.utils.LogUtil;
import com.ixriza.sdk.data.base.EventReportManager;
import com.ixriza.sdk.data.util.AdjustUtil;
import com.ixriza.sdk.data.util.FacebookUtil;
import com.ixriza.sdk.data.util.FirebaseUtil;

import java.util.HashMap;
import java.util.Map;

public class ReportManager {

    /**
     * Every big-data report here goes to this one table, telling events apart only by event name.
     */
    public static final String BIG_DATA_COMMON_TABLE_NAME = "l_sdk_reportevent";

    private ReportManager() {

    }

    /**
     * The holder class is loaded, and the instance built, on the first getInstance call. JVM class
     * initialization makes that happen once, even across threads.
     */
    private static class SingletonHolder {
        private static ReportManager instance = new ReportManager();
    }

    public static ReportManager getInstance() {
        return SingletonHolder.instance;
    }

    ///////    通用上报逻辑    ///////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 启动上报
     */
    public void reportLaunch(String appId, String appKey, String channel, String version) {
        // Parameters are reordered for EventReportManager, which takes version first; channel
        // carries what IxriZaData calls vid.
        EventReportManager.getInstance().reportLaunch(version, appId, appKey, channel);
    }

    /**
     * 激活上报
     * 大数据上报激活用户
     */
    public void reportActivation() {
        // Sends the dedicated activation report and also logs Install in the big-data table with
        // no extra fields.
        EventReportManager.getInstance().reportActive();

        // bigData 数据上报
        EventReportManager.getInstance().reportToBitData(BIG_DATA_COMMON_TABLE_NAME, EVENT_KEY_INSTALL, null);
    }

    /**
     * The same name is used for the big-data table, Firebase and Facebook, so the day-2 and day-7
     * events match across sinks.
     */
    String day2EventName = "Day2Active";
    String day7EventName = "Day7Active";

    public void reportRetention(Context context) {
        // On each check RetentionReport calls at most one of these methods, and only on the
        // matching day. It marks the event as sent after the callback returns.
        RetentionReport.checkRetention(context, new RetentionReport.RetentionCallback() {
            @Override
            public void report2() {
                LogUtil.e("report2");
                // Day-2 retention goes to the big-data table, Firebase and Facebook, but not
                // Adjust.
                EventReportManager.getInstance().reportToBitData(BIG_DATA_COMMON_TABLE_NAME, day2EventName, null);
                FirebaseUtil.reportEvent(day2EventName);
                FacebookUtil.reportEvent(day2EventName);
            }

            @Override
            public void report7() {
                LogUtil.e("report7");
                EventReportManager.getInstance().reportToBitData(BIG_DATA_COMMON_TABLE_NAME, day7EventName, null);
                FirebaseUtil.reportEvent(day7EventName);
                FacebookUtil.reportEvent(day7EventName);
            }
        });
    }

    /**
     * 第2天留存
     */
    public static final int RETENTION_2 = 2;

    /**
     * 第7天留存
     */
    public static final int RETENTION_7 = 7;

    ///////    通用上报逻辑    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////    1注册上报逻辑    ///////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 用户注册上报
     */
    public void reportRegister() {
        // bigData 数据上报
        EventReportManager.getInstance().reportToBitData(BIG_DATA_COMMON_TABLE_NAME, EVENT_KEY_REGISTER, null);
        // Firebase and Facebook get the same Register name as the big-data table; Adjust has its
        // own register method.
        FirebaseUtil.reportEvent(EVENT_KEY_REGISTER);
        FacebookUtil.reportEvent(EVENT_KEY_REGISTER);

        AdjustUtil.reportRegister();
    }

    /**
     * 注册上报
     */
    public static final String EVENT_KEY_REGISTER = "Register";

    ///////    1注册上报逻辑    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////    2登录上报逻辑    ///////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 用户登录状态上报
     *
     * @param loginType 登录状态
     */
    public void reportLogin(String loginType) {
        // Login goes only to EventReportManager's own login report, with no big-data, Firebase,
        // Facebook or Adjust event.
        EventReportManager.getInstance().reportLogin(loginType);
    }

    /**
     * 自定义登录事件：
     */
    public static final String EVENT_KEY_LOGIN = "Login";

    ///////    2登录上报逻辑    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////    3上线逻辑      ///////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 上线上报
     *
     * @param gameUserId 游戏userId，即平台应用内的userId
     * @param serverId   服务器serverId
     * @param gameVersion    游戏版本号
     */
    public void reportOnline(String gameUserId, String serverId, String gameVersion) {
        // The platform account id from UserProvider is sent beside the game's own user id in the
        // online report.
        String uid = UserProvider.getUserId();
        EventReportManager.getInstance().reportOnLine(gameUserId, serverId, uid, gameVersion);

        // bigData 数据上报
        EventReportManager.getInstance().reportToBitData(BIG_DATA_COMMON_TABLE_NAME, EVENT_KEY_ONLINE, null);
        FirebaseUtil.reportEvent(EVENT_KEY_ONLINE);
        FacebookUtil.reportEvent(EVENT_KEY_ONLINE);

        AdjustUtil.reportOnline();
    }

    /**
     * 自定义上线事件：
     */
    public static final String EVENT_KEY_ONLINE = "Online";

    ///////    3上线逻辑      ///////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////    4Tutorial逻辑    ///////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 完成新手引导
     * @param guideId   新手步骤id
     * @param guideName 步骤任务
     */
    public void reportFinishGuide(String guideId, String guideName) {
        // As in reportOnline, the platform account id is attached after the guide's id and name.
        String uid = UserProvider.getUserId();
        EventReportManager.getInstance().reportGuide(guideId, guideName, uid);

        // bigData 数据上报
        EventReportManager.getInstance().reportToBitData(BIG_DATA_COMMON_TABLE_NAME, EVENT_KEY_GUIDE, null);

        // Firebase, Facebook and Adjust get no guide details, only the call itself.
        FirebaseUtil.reportFinishGuide();
        FacebookUtil.reportFinishGuide();

        AdjustUtil.reportFinishGuide();
    }


    /**
     * 自定义新手引导事件：
     */
    public static final String EVENT_KEY_GUIDE = "Tutorial";


    ///////    4Tutorial逻辑    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////    5升级逻辑      //////////////////////////////////////////////////////////////////

    /**
     * 用户等级升级上报
     *
     * @param castleLevel 城堡等级，传入城堡等级
     */
    public void reportCastleLevel(String castleLevel) {
        // LevelUp carries the level in the citylvl field, so one event name covers every level.
        Map<String, Object> map = new HashMap<>();
        map.put("citylvl", castleLevel);
        // bigData 数据上报
        EventReportManager.getInstance().reportToBitData(BIG_DATA_COMMON_TABLE_NAME, EVENT_KEY_LEVELUP, map);

        // A second, per-level event name is built by appending the level: level 5 gives
        // CastleLevelUp5, with no fields.
        EventReportManager.getInstance().reportToBitData(BIG_DATA_COMMON_TABLE_NAME, "CastleLevelUp" + castleLevel, null);


        FirebaseUtil.reportCastleLevel(castleLevel);
        FacebookUtil.reportCastleLevel(castleLevel);

        AdjustUtil.reportCastleLevel(castleLevel);
    }

    /**
     * 自定义等级升级事件：
     */
    public static final String EVENT_KEY_LEVELUP = "LevelUp";

    ///////    5升级逻辑      //////////////////////////////////////////////////////////////////
    ///////    6付费逻辑      //////////////////////////////////////////////////////////////////

    /**
     * 开始付费
     */
    public void reportStartCheckOut() {
        // bigData 数据上报
        EventReportManager.getInstance().reportToBitData(BIG_DATA_COMMON_TABLE_NAME, EVENT_KEY_START_CHECKOUT, null);

        // Checkout start reaches big-data, Firebase and Facebook only; Facebook uses its dedicated
        // checkout method rather than the generic event.
        FirebaseUtil.reportEvent(EVENT_KEY_START_CHECKOUT);
        FacebookUtil.reportStartCheckOut();
    }

    /**
     * 自定义取消购买事件：（取消支付的时候用）
     */
    public static final String EVENT_KEY_CANCEL_PAY = "CancelPay";


    /**
     * 取消付费
     */
    public void reportCancelPay() {
        // bigData 数据上报
        EventReportManager.getInstance().reportToBitData(BIG_DATA_COMMON_TABLE_NAME, EVENT_KEY_CANCEL_PAY, null);

        // Cancellation, unlike checkout start, is also sent to Adjust.
        FirebaseUtil.reportEvent(EVENT_KEY_CANCEL_PAY);
        FacebookUtil.reportEvent(EVENT_KEY_CANCEL_PAY);

        AdjustUtil.reportCancelPay();
    }

    /**
     * 付费成功上报
     *
     * @param payCurrency 付费金额
     */
    public void reportPay(String payCurrency) {
        Map<String, Object> map = new HashMap<>();
        // The amount stays a string, and the same value is handed unparsed to Firebase, Facebook
        // and Adjust.
        map.put("price", payCurrency);
        // bigData 数据上报
        EventReportManager.getInstance().reportToBitData(BIG_DATA_COMMON_TABLE_NAME, EVENT_KEY_PAY, map);

        FirebaseUtil.reportPay(payCurrency);
        FacebookUtil.reportPay(payCurrency);

        AdjustUtil.reportPay(payCurrency);
    }

    /**
     * 自定义激活事件：
     */
    public static final String EVENT_KEY_INSTALL = "Install";
    /**
     * 自定义开始购买事件：
     */
    public static final String EVENT_KEY_START_CHECKOUT = "InitiatedCheckout";
    /**
     * 自定义付费成功事件：
     */
    public static final String EVENT_KEY_PAY = "Pay";


    ///////    6付费逻辑      //////////////////////////////////////////////////////////////////
    ///////    7关键事件      ////////////////////////////////////////////////////////////////////

    /**
     * 加入聊天群上报
     */
    public void reportJoinGroup() {
        // bigData 数据上报
        EventReportManager.getInstance().reportToBitData(BIG_DATA_COMMON_TABLE_NAME, EVENT_KEY_JOIN_GROUP, null);
        // From here to reportShare the key events skip Adjust. Some use a dedicated Firebase
        // method, while Facebook always gets the generic event under the big-data name.
        FirebaseUtil.reportJoinGroup();
        FacebookUtil.reportEvent(EVENT_KEY_JOIN_GROUP);
    }

    /**
     * 加入群事件：
     */
    public static final String EVENT_KEY_JOIN_GROUP = "JoinGroup";

    /**
     * 加入联盟上报
     */
    public void reportAlliance() {
        // bigData 数据上报
        EventReportManager.getInstance().reportToBitData(BIG_DATA_COMMON_TABLE_NAME, EVENT_KEY_ALLIANCE, null);
        FirebaseUtil.reportEvent(EVENT_KEY_ALLIANCE);
        FacebookUtil.reportEvent(EVENT_KEY_ALLIANCE);
    }

    /**
     * 联盟事件：
     */
    public static final String EVENT_KEY_ALLIANCE = "Alliance";

    /**
     * 进行PVP上报
     */
    public void reportPvp() {
        // bigData 数据上报
        EventReportManager.getInstance().reportToBitData(BIG_DATA_COMMON_TABLE_NAME, EVENT_KEY_POST_SCORE, null);
        // PVP is recorded under the name PostScore on all three sinks.
        FirebaseUtil.reportEvent(EVENT_KEY_POST_SCORE);
        FacebookUtil.reportEvent(EVENT_KEY_POST_SCORE);
    }

    /**
     * 排行榜事件：
     */
    public static final String EVENT_KEY_POST_SCORE = "PostScore";

    /**
     * 进入商城上报
     */
    public void reportEnterGameStore() {
        // bigData 数据上报
        EventReportManager.getInstance().reportToBitData(BIG_DATA_COMMON_TABLE_NAME, EVENT_KEY_SELECT_CONTENT, null);
        // Entering the game store is named SelectContent in the big-data table and on Facebook,
        // while Firebase uses its own store method.
        FirebaseUtil.reportEnterGameStore();
        FacebookUtil.reportEvent(EVENT_KEY_SELECT_CONTENT);
    }

    /**
     * 商店事件：
     */
    public static final String EVENT_KEY_SELECT_CONTENT = "SelectContent";

    /**
     * 进入礼包商店上报
     */
    public void reportEnterGiftBagStore() {
        // The gift-bag store is recorded as PresentOffer.
        EventReportManager.getInstance().reportToBitData(BIG_DATA_COMMON_TABLE_NAME, EVENT_KEY_PRESENT_OFFER, null);
        FirebaseUtil.reportEnterGiftBagStore();
        FacebookUtil.reportEvent(EVENT_KEY_PRESENT_OFFER);
    }

    /**
     * 礼物事件：
     */
    public static final String EVENT_KEY_PRESENT_OFFER = "PresentOffer";


    /**
     * 领取礼包上报
     */
    public void reportGetGift() {
        EventReportManager.getInstance().reportToBitData(BIG_DATA_COMMON_TABLE_NAME, EVENT_KEY_GET_GIFT, null);
        FirebaseUtil.reportEvent(EVENT_KEY_GET_GIFT);
        FacebookUtil.reportEvent(EVENT_KEY_GET_GIFT);
    }

    /**
     * 获取礼物事件：
     */
    public static final String EVENT_KEY_GET_GIFT = "GetGift";

    /**
     * 消耗游戏币上报
     */
    public void reportConsumerGold() {
        EventReportManager.getInstance().reportToBitData(BIG_DATA_COMMON_TABLE_NAME, EVENT_KEY_SPEND_VIRTUAL_CURRENCY, null);
        // Gold spending is SpendVirtualCurrency in big-data and on Facebook, with no amount
        // attached.
        FirebaseUtil.reportConsumerGold();
        FacebookUtil.reportEvent(EVENT_KEY_SPEND_VIRTUAL_CURRENCY);
    }

    /**
     * 消费货币事件：
     */
    public static final String EVENT_KEY_SPEND_VIRTUAL_CURRENCY = "SpendVirtualCurrency";

    /**
     * 分享上报
     */
    public void reportShare() {
        EventReportManager.getInstance().reportToBitData(BIG_DATA_COMMON_TABLE_NAME, EVENT_KEY_SHARE, null);
        FirebaseUtil.reportShare();
        FacebookUtil.reportEvent(EVENT_KEY_SHARE);
    }

    /**
     * 分享事件：
     */
    public static final String EVENT_KEY_SHARE = "Share";

    /**
     * facebook自定义事件上报
     *
     * @param eventName facebook自定义事件名
     * @param parameters facebook自定义传递参数
     */
    public void reportFacebookEvent(String eventName,Bundle parameters) {
        // Nothing goes to the big-data table or the other platforms here.
        FacebookUtil.reportEvent(eventName,parameters);
    }

    ///////    7关键事件      ////////////////////////////////////////////////////////////////////
}
