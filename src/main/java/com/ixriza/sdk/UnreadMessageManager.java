package com.ixriza.sdk;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixriza.sdk.base.env.ServerUrlManager;
import com.ixriza.sdk.callback.social.message.OnCommunityUnreadMessageCountListener;
import com.ixriza.sdk.callback.social.message.OnFAQUnreadMessageCountListener;
import com.ixriza.sdk.config.ConfigManager;
import com.ixriza.sdk.gamecore.IxriZaGame;
import com.ixriza.sdk.gamecore.event.GameOnlineEvent;
import com.ixriza.sdk.http.RequestManager;
import com.ixriza.sdk.http.config.ResponseConfig;
import com.ixriza.sdk.http.factory.SimpleApiServiceFactory;
import com.ixriza.sdk.http.subscriber.HttpResultSubscriber;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * From the first player the game reports online, polls the social server every
 * ConfigManager.getSettingsMsgCountPollInterval() seconds for that player's unread community
 * messages and FAQ replies, and hands each count to its listener.
 */
public class UnreadMessageManager {
    private static OnCommunityUnreadMessageCountListener sCommunityListener;
    private static OnFAQUnreadMessageCountListener sFAQListener;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mPolling;

    public UnreadMessageManager() {
        EventBus.getDefault().register(this);
    }

    public static void setCommunityListener(OnCommunityUnreadMessageCountListener listener) {
        sCommunityListener = listener;
    }

    public static void setFAQListener(OnFAQUnreadMessageCountListener listener) {
        sFAQListener = listener;
    }

    /**
     * Like the event-notice poll, a chain can't be stopped, so later online events don't start
     * another.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GameOnlineEvent event) {
        if (!mPolling) {
            mPolling = true;
            poll(event.getGameUserId(), event.getServerId());
        }
    }

    private void poll(final String guid, final String sid) {
        String url = ServerUrlManager.BASE_SOCIAL_URL + "message/unread?appid=" + IxriZaGame.APPID + "&guid=" + guid + "&sid=" + sid;
        RequestManager.getInstance().request(SimpleApiServiceFactory.getSimpleApiService().get(url), new HttpResultSubscriber(new ResponseConfig(false)) {
            @Override
            public void onSuccess(String result) {
                JsonObject counts = new JsonParser().parse(result).getAsJsonObject();
                if (sCommunityListener != null) {
                    sCommunityListener.onUnreadMessageCountReceived(counts.get("community").getAsInt());
                }
                if (sFAQListener != null) {
                    sFAQListener.onUnreadMessageCountReceived(counts.get("faq").getAsInt());
                }
            }
        });
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                poll(guid, sid);
            }
        }, ConfigManager.getSettingsMsgCountPollInterval() * 1000);
    }
}
