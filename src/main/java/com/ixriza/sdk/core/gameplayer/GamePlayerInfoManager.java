/*
 * One shared instance keeps a single listener set by the game. Each updateGamePlayer call forwards
 * its five values to that listener unchanged, and calls made while no listener is set are dropped.
 */
package com.ixriza.sdk.core.gameplayer;

import com.ixriza.sdk.callback.support.GamePlayerInfoUpdateListener;

/**
 * Hands each player profile the game reports to the listener the game set.
 */
public class GamePlayerInfoManager {

    private static final GamePlayerInfoManager INSTANCE = new GamePlayerInfoManager();

    private GamePlayerInfoUpdateListener listener;

    public static GamePlayerInfoManager getInstance() {
        return INSTANCE;
    }

    /**
     * A new listener replaces the old one, and null turns forwarding off.
     */
    public void setUpdateGameUserInfoListener(GamePlayerInfoUpdateListener listener) {
        this.listener = listener;
    }

    public void updateGamePlayer(String playerName, String playerId, String serverId, String sysPhoto, String extention) {
        // Reading the field once means the null check and the call use the same reference.
        GamePlayerInfoUpdateListener current = listener;
        if (current != null) {
            current.onGamePlayerInfoUpdated(playerName, playerId, serverId, sysPhoto, extention);
        }
    }
}
