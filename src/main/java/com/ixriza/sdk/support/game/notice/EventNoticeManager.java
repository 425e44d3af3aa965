/*
 * Polls the game-support server for the in-game event and notice status, and opens the
 * event-notice web page. startNoticeMessagePolling fetches once through getNoticeMessage and
 * reschedules itself every five minutes on a Handler. Each successful reply is parsed in
 * notifyMessageReceive, sent to the game's EventNoticeMessageCallback and stored in the static
 * mShow. showEventNoticeView later sends that stored value as its show parameter, so the page gets
 * the last polled state, or "none" before any reply.
 */
package com.ixriza.sdk.support.game.notice;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.ixriza.sdk.ActivityManager;
import com.ixriza.sdk.JsInterfaceFactory;
import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.ids.OriginalIdManager;
import com.ixriza.sdk.base.provider.UserProvider;
import com.ixriza.sdk.config.ConfigManager;
import com.ixriza.sdk.gamecore.IxriZaGame;
import com.ixriza.sdk.http.HttpResult;
import com.ixriza.sdk.http.RequestManager;
import com.ixriza.sdk.http.factory.SimpleApiServiceFactory;
import com.ixriza.sdk.http.subscriber.HttpResultSubscriber;
import com.ixriza.sdk.support.game.GameCallbackManager;
import com.ixriza.sdk.support.game.notice.data.EventNoticeDataInfo;
import com.ixriza.sdk.support.game.notice.data.EventNoticeResultWrapper;
import com.ixriza.sdk.utils.MD5Util;
import com.ixriza.sdk.utils.TimeUtil;

import io.reactivex.Observable;

import java.net.URLEncoder;

public class EventNoticeManager {
    public static final String ENCODEING = "UTF-8";

    /**
     * Values of the server's show field; TYPE_NONE is also the starting value of mShow.
     */
    private static final String TYPE_NONE = "none";
    private static final String TYPE_EVENT = "event";
    private static final String TYPE_NOTICE = "notice";
    private static final String TYPE_OTHER = "other";

    /**
     * Static, so the last polled show value is shared by every instance and by the static
     * showEventNoticeView.
     */
    private static String mShow = TYPE_NONE;

    /**
     * postDelayed takes milliseconds: 1000 * 60 * 5 is 300000, five minutes between polls.
     */
    private static final int POLLING_TIME = 1000 * 60 * 5;

    /**
     * Created lazily by getAvailableHandler, so it is bound to the Looper of the thread that first
     * starts polling.
     */
    private Handler mHandler;

    /**
     * The notice page address carries the app id as its gameid query value.
     */
    public static String getEventNoticeUrl() {
        return ConfigManager.getGameSupportDomain() + "notice/" + "?gameid=" + IxriZaGame.APPID;
    }

    public static void showEventNoticeView(Context context, String gameAppKey, String guid, String sid) throws Exception {

        String url = ConfigManager.getGameSupportDomain() + "game/eventnotice/index?";

        EventNoticeParameter parameter = new EventNoticeParameter();
        parameter.setAppid(IxriZaGame.APPID);
        parameter.setDeviceid(OriginalIdManager.getInstance().getOriginalId());
        parameter.setLang(Global.getAppLanguage());
        parameter.setName(URLEncoder.encode(gameAppKey, ENCODEING));
        parameter.setPlatform("android");
        parameter.setSid(sid);
        parameter.setTime(TimeUtil.getCurrentTimeBySecond());
        parameter.setUid(UserProvider.getUserId());
        parameter.setGuid(guid);
        // Sends the show value from the most recent successful poll, or "none" if no poll has
        // succeeded yet.
        parameter.setShow(mShow);

        url += parameter.toPrames();
        ActivityManager.openOldSocialWebViewActivity(context, url, JsInterfaceFactory.TYPE_OLD_EVENT_NOTICE);
    }

    /**
     * 轮询游戏内消息公告的状态
     */
    public void startNoticeMessagePolling(final String guid, final String sid) {
        // Fetches now, then posts the same call again; each run posts the next one, so a single
        // call keeps a request going every POLLING_TIME, and calling it again starts a second
        // chain.
        getNoticeMessage(guid, sid);
        getAvailableHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startNoticeMessagePolling(guid, sid);
            }
        }, POLLING_TIME);
    }

    /**
     * 获取游戏内消息公告的状态
     */
    public void getNoticeMessage(final String guid, final String sid) {
        String requestUrl = new StringBuilder(ConfigManager.getGameSupportDomain()).append("ajax/notice/init?").toString();

        String appId = IxriZaGame.APPID;
        String appKey = IxriZaGame.APPKEY;
        String time = TimeUtil.getCurrentTimeBySecond();
        StringBuilder builder = new StringBuilder();
        builder.append("guid=" + guid);
        builder.append("&sid=" + sid);
        builder.append("&appid=" + appId);
        builder.append("&time=" + time);
        // The sign is the MD5 of appid, sid, guid, time and the app key, joined in that order; the
        // app key goes only into the hash, not into the query.
        builder.append("&sign=" + MD5Util.ONEMD5(appId + sid + guid + time + appKey));

        requestUrl += builder.toString();

        Observable<HttpResult> observable = SimpleApiServiceFactory.getSimpleApiService().get(requestUrl);
        // Only success is handled here; the raw reply string goes to notifyMessageReceive.
        RequestManager.getInstance().request(observable, new HttpResultSubscriber() {
            @Override
            public void onSuccess(String result) {
                notifyMessageReceive(result);
            }
        });
    }

    /**
     * Maps the reply's show field to an action type and hands the matching count to the game; any
     * show value other than event, notice or other, including none, gives None with count 0. For
     * example, show "notice" with data notice 3 calls onMessageReceive(Notice, 3).
     */
    private void notifyMessageReceive(String result) {
        Gson gson = new Gson();
        EventNoticeResultWrapper wrapper = gson.fromJson(result, EventNoticeResultWrapper.class);
        EventNoticeDataInfo infoObj = wrapper.getData();
        String show = wrapper.getShow();
        // With no callback set or no data object, the game is not told, but mShow below is still
        // updated.
        if (GameCallbackManager.getInstance().getEventNoticeMessageCallback() != null && infoObj != null) {
            if (show.equals(TYPE_EVENT)) {
                GameCallbackManager.getInstance().getEventNoticeMessageCallback().onMessageReceive(EventNoticeActionType.Event, infoObj.getEvent());
            } else if (show.equals(TYPE_NOTICE)) {
                GameCallbackManager.getInstance().getEventNoticeMessageCallback().onMessageReceive(EventNoticeActionType.Notice, infoObj.getNotice());
            } else if (show.equals(TYPE_OTHER)) {
                GameCallbackManager.getInstance().getEventNoticeMessageCallback().onMessageReceive(EventNoticeActionType.Other, infoObj.getOther());
            } else {
                GameCallbackManager.getInstance().getEventNoticeMessageCallback().onMessageReceive(EventNoticeActionType.None, 0);
            }
        }
        // Stored even when the callback was skipped, for the next showEventNoticeView page open.
        mShow = show;
    }

    private Handler getAvailableHandler() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        return mHandler;
    }
}
