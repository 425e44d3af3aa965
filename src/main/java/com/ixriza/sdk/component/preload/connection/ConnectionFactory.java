package com.ixriza.sdk.component.preload.connection;

/**
 * Makes the connection through which the preload engine fetches one manifest or resource.
 */
public interface ConnectionFactory {
    PreloadConnection create();
}
