/*
 * Singleton holding the game action callback and the event notice message callback, so code such
 * as GameJsInterface can reach whatever the game registered. Each setter replaces the previous
 * callback, and each getter returns null until its setter has been called.
 */
package com.ixriza.sdk.support.game;

import com.ixriza.sdk.base.game.GameActionCallback;
import com.ixriza.sdk.support.game.notice.EventNoticeMessageCallback;

public class GameCallbackManager {
    private GameActionCallback mGameCallBack;
    private EventNoticeMessageCallback mEventNoticeMessageCallback;

    /**
     * The holder class is only initialised on the first getInstance call, and JVM class
     * initialisation makes that happen once.
     */
    private static class SingletonHolder {
        private static GameCallbackManager instance = new GameCallbackManager();
    }

    private GameCallbackManager() {
    }

    public static GameCallbackManager getInstance() {
        return SingletonHolder.instance;
    }

    public EventNoticeMessageCallback getEventNoticeMessageCallback() {
        return mEventNoticeMessageCallback;
    }

    public void setEventNoticeMessageCallback(EventNoticeMessageCallback eventNoticeMessageCallback) {
        mEventNoticeMessageCallback = eventNoticeMessageCallback;
    }

    public GameActionCallback getGameActionCallBack() {
        return mGameCallBack;
    }

    public void setGameActionCallBack(GameActionCallback gameActionCallBack) {
        mGameCallBack = gameActionCallBack;
    }
}
