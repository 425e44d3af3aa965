/*
 * Empty marker class with no fields, so only its type carries meaning.
 */
package com.ixriza.sdk.component.event;

public class AppEnterForegroundEvent {

}
