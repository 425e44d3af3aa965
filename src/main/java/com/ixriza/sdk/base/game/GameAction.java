/*
 * The game actions that the SDK can ask the game to carry out through GameActionCallback.
 */
package com.ixriza.sdk.base.game;

/**
 * 用于定义Hayya中游戏能力的事件。
 * 比如OpenGameMall就是用于打开游戏商店的事件
 **/
public enum GameAction {
    OpenGameMall,
    OpenEventCenter,
    OpenInfoCenter,
    OpenMailList
}
