package com.ixriza.sdk.callback.support;

/**
 * Hears each player profile the game reports (OneMTSDK.updateGamePlayer).
 */
public interface GamePlayerInfoUpdateListener {
    void onGamePlayerInfoUpdated(String playerName, String playerId, String serverId, String sysPhoto, String extention);
}
