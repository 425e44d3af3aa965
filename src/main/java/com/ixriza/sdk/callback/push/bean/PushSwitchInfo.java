package com.ixriza.sdk.callback.push.bean;

/**
 * One push switch of the player: a push type and whether it is on (1) or off (0).
 */
public class PushSwitchInfo {
    private String type;
    private int status;

    public String getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }
}
