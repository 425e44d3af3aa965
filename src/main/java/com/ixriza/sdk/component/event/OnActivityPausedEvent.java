/*
 * Activity event whose tag is the class name passed in.
 */
package com.ixriza.sdk.component.event;

public class OnActivityPausedEvent extends OnActivityEvent {

    public OnActivityPausedEvent(String className) {
        super(className);
    }
}
