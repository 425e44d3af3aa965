/*
 * Keeps the user cache in step with the game by storing the server id and VIP level from each game
 * online event it receives on the default EventBus.
 */
package com.ixriza.sdk.user.base.event;

import com.ixriza.sdk.gamecore.event.GameOnlineEvent;
import com.ixriza.sdk.user.base.BaseUserCache;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseUserEventBusReceiver {

    /**
     * Registration happens here, so events are delivered as soon as an instance exists.
     */
    public BaseUserEventBusReceiver(){
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GameOnlineEvent event) {
        BaseUserCache.getInstance().saveGameUserServerId(event.getServerId());
        BaseUserCache.getInstance().saveGameUserVipLevel(String.valueOf(event.getUserVipLevel()));
    }

}
