/*
 * Carries an Application instance in a public field that callers can reassign.
 */
package com.ixriza.sdk.component.event;

import android.app.Application;

public class AppCreateEvent {

    public Application application;

    public AppCreateEvent(Application application) {
        this.application = application;
    }
}
