package com.ixriza.sdk.push.base;

/**
 * Set by the game through IxriZaPush.registerDidReceiveMessageCallback: receives the data of a
 * tapped push and of a silent push.
 */
public interface PushCallback {
    void onReceiveMessage(String data);
}
