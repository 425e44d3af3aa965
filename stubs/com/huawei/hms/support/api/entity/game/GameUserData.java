/*
 * Stand-in for Huawei HMS Agent (GameUserData), which can't be had here: only the members the SDK
 * calls.
 */
package com.huawei.hms.support.api.entity.game;

public class GameUserData {
    private String playerId;
    private String displayName;
    private String gameAuthSign;
    private String ts;
    private Integer isAuth;
    private Integer playerLevel;

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getGameAuthSign() {
        return gameAuthSign;
    }

    public String getTs() {
        return ts;
    }

    public Integer getIsAuth() {
        return isAuth;
    }

    public Integer getPlayerLevel() {
        return playerLevel;
    }
}
