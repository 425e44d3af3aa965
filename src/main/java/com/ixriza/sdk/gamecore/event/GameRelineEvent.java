package com.ixriza.sdk.gamecore.event;

/** Posted when the game reconnects its player. */
public class GameRelineEvent {
}
