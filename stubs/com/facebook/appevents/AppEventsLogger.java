/*
 * Stand-in for Facebook's app events (com.facebook.appevents.AppEventsLogger of facebook-core,
 * which needs Facebook's servers). Loggers share one process-wide list that keeps every logged
 * event and purchase, in order, and prints each (and each app activation). Nothing is sent anywhere.
 */
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {

    /** One logged event: its name, a copy of its parameters (or null), and a purchase's value. */
    public static final class Event {
        public final String name;
        public final Bundle params;
        public final BigDecimal purchaseAmount;
        public final Currency currency;

        Event(String name, Bundle params, BigDecimal purchaseAmount, Currency currency) {
            this.name = name;
            this.params = params;
            this.purchaseAmount = purchaseAmount;
            this.currency = currency;
        }
    }

    private static final List<Event> events = new ArrayList<>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /** Starts app-event logging for the app with the given Facebook app id. */
    public static void activateApp(Application application, String applicationId) {
        System.out.println("[facebook] activateApp " + applicationId);
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        add(new Event(eventName, parameters == null ? null : new Bundle(parameters), null, null));
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        add(new Event("fb_mobile_purchase", null, purchaseAmount, currency));
    }

    private static void add(Event event) {
        synchronized (events) {
            events.add(event);
        }
        System.out.println("[facebook] " + event.name + (event.params == null ? "" : " " + event.params)
                + (event.purchaseAmount == null ? "" : " " + event.purchaseAmount + " " + event.currency));
    }

    /** The events logged so far by every logger. */
    public static List<Event> getLoggedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
