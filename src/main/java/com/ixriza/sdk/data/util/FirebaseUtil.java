/*
 * Logs Firebase Analytics events through one static FirebaseAnalytics instance. activityApp must
 * run first to set it; until then every report method silently does nothing. Most methods map a
 * game action to a fixed event name with no parameters. Castle level and payment add Bundle
 * parameters, and castle level also logs a second, custom event.
 */
package com.ixriza.sdk.data.util;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseUtil {

    /**
     * Set only by activityApp and read by every report method, which checks it for null first.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    public static void activityApp(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public static void reportEvent(String eventName) {
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(eventName, null);
        }
    }

    public static void reportFinishGuide() {
        if (mFirebaseAnalytics != null) {
            String eventName = "tutorial_complete";
            mFirebaseAnalytics.logEvent(eventName, null);
        }
    }

    public static void reportCastleLevel(String level) {
        if (mFirebaseAnalytics != null) {
            String eventName = "level_up";
            Bundle bundle = new Bundle();
            bundle.putString("level", level);
            mFirebaseAnalytics.logEvent(eventName, bundle);
            // Second, custom event: level "12" becomes "CastleLevelUp12".
            eventName = "CastleLevelUp" + level;
            mFirebaseAnalytics.logEvent(eventName, null);
        }
    }

    /**
     * A null or unparsable amount is swallowed, and the "Pay" event is still logged with value
     * 0.0. Currency is fixed to USD; for example, "4.99" gives value 4.99.
     */
    public static void reportPay(String amount) {
        if (mFirebaseAnalytics != null) {
            String eventName = "Pay";
            Bundle bundle = new Bundle();
            double value = 0;
            try {
                value = Double.valueOf(amount);
            } catch (Exception e) {
            }
            bundle.putDouble("value", value);
            bundle.putString("currency", "USD");
            mFirebaseAnalytics.logEvent(eventName, bundle);
        }
    }

    public static void reportJoinGroup() {
        if (mFirebaseAnalytics != null) {
            String eventName = "join_group";
            mFirebaseAnalytics.logEvent(eventName, null);
        }
    }

    public static void reportEnterGameStore() {
        if (mFirebaseAnalytics != null) {
            String eventName = "select_content";
            mFirebaseAnalytics.logEvent(eventName, null);
        }
    }

    public static void reportEnterGiftBagStore() {
        if (mFirebaseAnalytics != null) {
            String eventName = "present_offer";
            mFirebaseAnalytics.logEvent(eventName, null);
        }
    }

    public static void reportConsumerGold() {
        if (mFirebaseAnalytics != null) {
            String eventName = "spend_virtual_currency";
            mFirebaseAnalytics.logEvent(eventName, null);
        }
    }

    public static void reportShare() {
        if (mFirebaseAnalytics != null) {
            String eventName = "share";
            mFirebaseAnalytics.logEvent(eventName, null);
        }
    }

}
