/*
 * Activity event that also carries the MotionEvent given at construction, alongside the activity
 * tag; the down and up events extend it.
 */
package com.ixriza.sdk.component.event;

import android.view.MotionEvent;

public class ActivityDispatchEvent extends OnActivityEvent {

    private MotionEvent event;

    public ActivityDispatchEvent(MotionEvent event, String activityTag) {
        super(activityTag);
        this.event = event;
    }

    public MotionEvent getEvent() {
        return event;
    }
}
