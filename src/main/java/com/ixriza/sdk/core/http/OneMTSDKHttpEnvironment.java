package com.ixriza.sdk.core.http;

/**
 * The SDK servers' environments; RELEASE unless the game sets another.
 */
public enum OneMTSDKHttpEnvironment {
    DEV,
    DEBUG,
    BETA,
    RELEASE
}
