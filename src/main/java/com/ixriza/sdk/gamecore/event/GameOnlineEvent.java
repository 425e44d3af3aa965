/*
 * Immutable record of what the game reports when its player comes online: player name, user id,
 * server id, VIP level and game version, set once by the constructor and read back by the getters.
 */
package com.ixriza.sdk.gamecore.event;

/** Posted when the game reports its player online. */
public class GameOnlineEvent {
    private final String gamePlayerName;
    private final String gameUserId;
    private final String serverId;
    private final String userVipLevel;
    private final String gameVersion;

    /**
     * Values are stored as given, with no null or format check, and every one of them is kept as a
     * String.
     */
    public GameOnlineEvent(String gamePlayerName, String gameUserId, String serverId, String userVipLevel, String gameVersion) {
        this.gamePlayerName = gamePlayerName;
        this.gameUserId = gameUserId;
        this.serverId = serverId;
        this.userVipLevel = userVipLevel;
        this.gameVersion = gameVersion;
    }

    public String getGamePlayerName() {
        return gamePlayerName;
    }

    public String getGameUserId() {
        return gameUserId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getUserVipLevel() {
        return userVipLevel;
    }

    public String getGameVersion() {
        return gameVersion;
    }
}
