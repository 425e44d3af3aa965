/*
 * The game registers this to receive each GameAction and carry it out itself.
 */
package com.ixriza.sdk.base.game;

public interface GameActionCallback {
    /**
     * 进行游戏特有事件触发,由游戏方在注册后处理相关的事情
     */
    void action(GameAction action);
}
