/*
 * Holds the Huawei game user fields copied from the HMS login result, which are later sent to the
 * user server as request parameters. Every setter returns this, so calls can be chained, although
 * HuaWeiApi calls them one at a time.
 */
package com.ixriza.sdk.user.huawei;

public class HuaWeiGameLoginInfo {
    private String playerId;
    private String ts;
    private String displayName;
    /**
     * Kept as a string. HuaWeiApi fills it from the numeric level via String.valueOf.
     */
    private String playerLevel;
    private String gameAuthSign;
    /**
     * The auth flag as returned by the agent. HuaWeiApi builds this object only when the flag
     * equals 1.
     */
    private Integer isAuth;

    public HuaWeiGameLoginInfo setPlayerId(String playerId) {
        this.playerId = playerId;
        return this;
    }

    public HuaWeiGameLoginInfo setTs(String ts) {
        this.ts = ts;
        return this;
    }

    public HuaWeiGameLoginInfo setDisplayName(String displayName) {
        this.displayName = displayName;
        return this;
    }

    public HuaWeiGameLoginInfo setPlayerLevel(String playerLevel) {
        this.playerLevel = playerLevel;
        return this;
    }

    public HuaWeiGameLoginInfo setGameAuthSign(String gameAuthSign) {
        this.gameAuthSign = gameAuthSign;
        return this;
    }

    public HuaWeiGameLoginInfo setIsAuth(Integer isAuth) {
        this.isAuth = isAuth;
        return this;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getTs() {
        return ts;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getGameAuthSign() {
        return gameAuthSign;
    }

    public String getPlayerLevel() {
        return playerLevel;
    }

    public Integer getIsAuth() {
        return isAuth;
    }
}
