package com.ixriza.sdk.callback.push;

/**
 * Registered through IxriZaPush.registerDidReceiveLocalMessageCallback: receives the data of a
 * local notification that fires while the game is on screen.
 */
public interface LocalPushHandleCallback {
    void onHandleMessage(String data);
}
