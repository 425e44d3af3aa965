/*
 * Activity event whose tag is the class name passed in.
 */
package com.ixriza.sdk.component.event;

public class OnActivityResumedEvent extends OnActivityEvent {

    public OnActivityResumedEvent(String className) {
        super(className);
    }
}
