/*
 * Marker event type that carries no data.
 */
package com.ixriza.sdk.push.event;

public class TokenRefreshEvent {
}
