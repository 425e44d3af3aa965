/*
 * Names the ad-tracking platform that initADs passes on to SDTrackSDK.trackInstall.
 */
package com.ixriza.sdk.data;

public enum PlatformType {
    FACEBOOK, FIREBASE, ADJUST
}
