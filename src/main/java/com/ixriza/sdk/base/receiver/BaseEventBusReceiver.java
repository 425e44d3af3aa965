package com.ixriza.sdk.base.receiver;

import com.ixriza.sdk.component.event.AppEnterForegroundEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The base module's EventBus receiver (IxriZaBase.initBase creates it). It registers when
 * constructed, as the other modules' receivers do. No code says what the base module does on an
 * event; it takes the application's foreground event and does nothing with it.
 */
public class BaseEventBusReceiver {

    public BaseEventBusReceiver() {
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppEnterForegroundEvent event) {
    }
}
