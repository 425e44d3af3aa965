package com.ixriza.sdk.config.model;

import com.ixriza.sdk.component.annotation.IgnoreMembers;

/**
 * The game's info as the server keeps it; pages read the whole JSON through the bridge action
 * getGameInfos.
 */
@IgnoreMembers
public class GameInfoWrapper {
    private long gameInfoUpdateTime;
    private int isPromoteApp;

    public long getGameInfoUpdateTime() {
        return gameInfoUpdateTime;
    }

    public int getIsPromoteApp() {
        return isPromoteApp;
    }
}
