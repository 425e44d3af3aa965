package com.ixriza.sdk.base.receiver;

import com.ixriza.sdk.core.IxriZaLanguage;
import com.ixriza.sdk.gamecore.IxriZaGame;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import sdk.model.Language;

/**
 * The base module's EventBus receiver (IxriZaBase.initBase creates it). It registers when
 * constructed, as the other modules' receivers do, and gives the old generation the language the
 * game sets through the new one (OneMTSDK.setGameLanguage posts it as a Language).
 */
public class BaseEventBusReceiver {

    public BaseEventBusReceiver() {
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(Language event) {
        IxriZaGame.setLanguage(IxriZaLanguage.getLanguageByIndex(event.getLanguage()));
    }
}
