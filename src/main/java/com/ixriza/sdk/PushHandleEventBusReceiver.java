package com.ixriza.sdk;

import com.ixriza.sdk.push.base.PushDataHandler;
import com.ixriza.sdk.push.bean.PushInfo;
import com.ixriza.sdk.push.event.PushHandleEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Opens what a tapped push of the older generation names: push.PushManager posts it once the
 * game is online, and its custom info goes where the newer generation's taps go.
 */
public class PushHandleEventBusReceiver {

    public PushHandleEventBusReceiver() {
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PushHandleEvent event) {
        PushInfo.CustomInfo customInfo = event.getPushInfo().getCustomInfo();
        if (customInfo != null) {
            PushDataHandler.handleClick(customInfo);
        }
    }
}
