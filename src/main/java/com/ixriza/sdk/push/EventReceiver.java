/*
 * Bridges bus events to push work: after a login it registers the push token for the current user,
 * registers again whenever the token refreshes, and replays any cached push once the game comes
 * online or reconnects.
 */
package com.ixriza.sdk.push;

import com.ixriza.sdk.base.provider.UserProvider;
import com.ixriza.sdk.component.event.UserLoginedEvent;
import com.ixriza.sdk.gamecore.event.GameOnlineEvent;
import com.ixriza.sdk.gamecore.event.GameRelineEvent;
import com.ixriza.sdk.push.common.PushRegister;
import com.ixriza.sdk.push.event.TokenRefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Registers itself with the default EventBus when constructed. Each extra instance runs every
 * handler again. Public, as EventBus calls the handlers from its own package.
 */
public class EventReceiver {
    /**
     * Set on the first login event and never cleared, so token refreshes that arrive before any
     * login register nothing.
     */
    private boolean mHasLogined = false;

    EventReceiver() {
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(UserLoginedEvent userLoginedEvent) {
        mHasLogined = true;
        registerToken();
    }

    @Subscribe
    public void onEvent(TokenRefreshEvent tokenRefreshEvent) {
        if (mHasLogined) {
            registerToken();
        }
    }

    @Subscribe
    public void onEvent(GameOnlineEvent gameOnlineEvent) {
        PushManager.getInstance().dispatchCachedPush();
    }

    @Subscribe
    public void onEvent(GameRelineEvent gameRelineEvent) {
        PushManager.getInstance().dispatchCachedPush();
    }

    private void registerToken() {
        // Sends the current user id to PushRegister for token registration.
        PushRegister.registerToken(UserProvider.getUserId());
    }
}
