package com.ixriza.sdk.base.env;

/**
 * The server environments that EnvironmentManager can select.
 */
public enum ServerMode {
    DEBUG,
    BETA,
    RELEASE,
}
