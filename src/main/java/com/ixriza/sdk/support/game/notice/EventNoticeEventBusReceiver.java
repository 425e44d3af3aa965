package com.ixriza.sdk.support.game.notice;

import com.ixriza.sdk.gamecore.event.GameOnlineEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Starts the event-notice polling for the player the game first reports online. Each poll's
 * counts go to GameCallbackManager's EventNoticeMessageCallback.
 */
public class EventNoticeEventBusReceiver {
    private final EventNoticeManager mEventNoticeManager = new EventNoticeManager();
    private boolean mPolling;

    public EventNoticeEventBusReceiver() {
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on the main thread, whose looper then carries the five-minute polls. A polling chain
     * can't be stopped, so later online events don't start another.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GameOnlineEvent event) {
        if (!mPolling) {
            mPolling = true;
            mEventNoticeManager.startNoticeMessagePolling(event.getGameUserId(), event.getServerId());
        }
    }
}
