package com.ixriza.sdk.push.base;

import com.ixriza.sdk.base.game.GameAction;
import com.ixriza.sdk.base.game.GameActionCallback;
import com.ixriza.sdk.push.base.model.ReceivedPushData;
import com.ixriza.sdk.push.bean.PushInfo;
import com.ixriza.sdk.push.common.GamePushHelper;
import com.ixriza.sdk.support.game.GameCallbackManager;

/**
 * Hands a push's custom info on to the game: the action of a tapped push to the game action
 * callback (when it names a game screen), the data to the registered push callback.
 */
public class PushDataHandler {

    public static void handleClick(PushInfo.CustomInfo customInfo) {
        GameAction action = GamePushHelper.parseToGameAction(customInfo.getAction());
        GameActionCallback actionCallback = GameCallbackManager.getInstance().getGameActionCallBack();
        if (action != null && actionCallback != null) {
            actionCallback.action(action);
        }
        PushCallback pushCallback = PushManager.getInstance().getPushCallback();
        if (pushCallback != null) {
            pushCallback.onReceiveMessage(customInfo.getData());
        }
    }

    /**
     * A silent push shows nothing: its data goes to the push callback only.
     */
    public static void handleSilentPush(ReceivedPushData data) {
        PushCallback pushCallback = PushManager.getInstance().getPushCallback();
        PushInfo pushInfo = data.getPushInfo();
        PushInfo.CustomInfo customInfo = pushInfo == null ? null : pushInfo.getCustomInfo();
        if (pushCallback != null && customInfo != null) {
            pushCallback.onReceiveMessage(customInfo.getData());
        }
    }
}
