/*
 * Subtype of the dispatch event that adds no fields, so its class alone marks it.
 */
package com.ixriza.sdk.component.event;

import android.view.MotionEvent;

public class ActivityDispatchUpEvent extends ActivityDispatchEvent {

    public ActivityDispatchUpEvent(MotionEvent event, String activityTag) {
        super(event, activityTag);
    }
}
