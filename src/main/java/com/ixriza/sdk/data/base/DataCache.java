/*
 * Process-wide store for the game player name, game user id and server id, written by the save
 * methods and read later. The business event body reads the server id and event reports read the
 * game user id. Unset values are null.
 */
package com.ixriza.sdk.data.base;

public class DataCache {

    /**
     * Loaded on the first getInstance, so the single instance is created lazily by class
     * initialization.
     */
    private static class SingleTonHolder {
        private static DataCache instance = new DataCache();
    }

    public static DataCache getInstance() {

        return SingleTonHolder.instance;
    }

    private DataCache() {
    }

    private String gamePlayerName;

    public String getGamePlayerName() {
        return gamePlayerName;
    }


    private String gameUserId;

    private String serverId;

    public void saveGamePlayerName(String value) {
        gamePlayerName = value;

    }

    public void saveGameUserId(String value) {
        gameUserId = value;

    }

    public String getGameUserId() {
        return gameUserId;
    }


    public void saveServerId(String value) {
        serverId = value;

    }

    public String getServerId() {
        return serverId;
    }
}
