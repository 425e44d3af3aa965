package com.ixriza.sdk.config.model;

import com.ixriza.sdk.component.annotation.IgnoreMembers;

/**
 * The server's answer to the cached update times: which parts changed since.
 */
@IgnoreMembers
public class GameConfigWrapper {
    private boolean isSettingsUpdate;
    private boolean isGameInfoUpdate;

    public boolean getIsSettingsUpdate() {
        return isSettingsUpdate;
    }

    public boolean getIsGameInfoUpdate() {
        return isGameInfoUpdate;
    }
}
