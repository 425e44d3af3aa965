/*
 * Static helpers that log Facebook App Events through a new AppEventsLogger built from Global's
 * app context on every call, keeping no state of their own. Castle level is logged twice: as the
 * standard level-achieved event with an fb_level parameter, and as a custom event whose name ends
 * with the level.
 */
package com.ixriza.sdk.data.util;

import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.ixriza.sdk.base.Global;

import java.math.BigDecimal;
import java.util.Currency;

public class FacebookUtil {

    public static void reportEvent(String eventName) {
        AppEventsLogger logger = AppEventsLogger.newLogger(Global.getAppContext());
        logger.logEvent(eventName);
    }

    public static void reportEvent(String eventName, Bundle bundle) {
        AppEventsLogger logger = AppEventsLogger.newLogger(Global.getAppContext());
        logger.logEvent(eventName, bundle);
    }

    public static void reportFinishGuide() {
        AppEventsLogger logger = AppEventsLogger.newLogger(Global.getAppContext());
        String eventName = "fb_mobile_tutorial_completion";
        logger.logEvent(eventName, null);
    }

    public static void reportCastleLevel(String level) {
        AppEventsLogger logger = AppEventsLogger.newLogger(Global.getAppContext());
        String eventName = "fb_mobile_level_achieved";
        Bundle bundle = new Bundle();
        bundle.putString("fb_level", level);
        logger.logEvent(eventName, bundle);
        // Example: level "5" also logs an event named "CastleLevelUp5".
        eventName = "CastleLevelUp" + level;
        logger.logEvent(eventName);
    }

    public static void reportStartCheckOut() {
        AppEventsLogger logger = AppEventsLogger.newLogger(Global.getAppContext());
        String eventName = "fb_mobile_initiated_checkout";
        logger.logEvent(eventName, null);
    }

    /**
     * Float.parseFloat throws on a null or non-numeric amount, and the exception propagates to the
     * caller. The float is then widened into BigDecimal.valueOf(double), so "4.99" is logged as
     * 4.989999771118164 USD.
     */
    public static void reportPay(String amount) {
        AppEventsLogger logger = AppEventsLogger.newLogger(Global.getAppContext());
        logger.logPurchase(BigDecimal.valueOf(Float.parseFloat(amount)), Currency.getInstance("USD"));
    }

}
