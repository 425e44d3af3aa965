/*
 * Listens on the default EventBus for the game's online event and caches the player's server, user
 * id and name. It then sends the online and retention reports and refreshes the Adjust push token.
 */
package com.ixriza.sdk.data;

import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.utils.LogUtil;
import com.ixriza.sdk.data.base.DataCache;
import com.ixriza.sdk.data.util.AdjustUtil;
import com.ixriza.sdk.gamecore.event.GameOnlineEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 注册监听事件类，当上线的时候需要保存：ServerId,GameUserId,GamePlayerName以作后用。
 */
public class EventBusReceiver {

    /**
     * Creating an instance is enough to subscribe it, and the bus then holds the reference.
     */
    EventBusReceiver() {
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GameOnlineEvent event) {
        String gamePlayerName = event.getGamePlayerName();
        String gameUserId = event.getGameUserId();
        String serverId = event.getServerId();
        String gameVersion = event.getGameVersion();
        LogUtil.d("IxriZaData->EventBusReceiver: 保存上线信息: ServerId:" + serverId + ", GameUserId:" + gameUserId + ", GamePlayerName:" + gamePlayerName);

        // The ids are cached before reporting, so later DataCache readers such as the no-argument
        // reportFinishGuide see this session's server and user.
        DataCache.getInstance().saveServerId(serverId);
        DataCache.getInstance().saveGameUserId(gameUserId);
        DataCache.getInstance().saveGamePlayerName(gamePlayerName);
        ReportManager.getInstance().reportOnline(gameUserId, serverId, gameVersion);
        ReportManager.getInstance().reportRetention(Global.getAppContext());

        AdjustUtil.setPushToken();
    }
}
