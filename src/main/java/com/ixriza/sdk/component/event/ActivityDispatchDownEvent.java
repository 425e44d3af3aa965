/*
 * Subtype of the dispatch event that adds no fields, so its class alone marks it.
 */
package com.ixriza.sdk.component.event;

import android.view.MotionEvent;

public class ActivityDispatchDownEvent extends ActivityDispatchEvent {

    public ActivityDispatchDownEvent(MotionEvent event, String activityTag) {
        super(event, activityTag);
    }
}
