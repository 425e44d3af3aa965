package com.ixriza.sdk.push.base;

import android.app.Activity;

import com.ixriza.sdk.SocialManager;
import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.game.GameAction;
import com.ixriza.sdk.base.game.GameActionCallback;
import com.ixriza.sdk.push.base.model.ReceivedPushData;
import com.ixriza.sdk.push.bean.PushInfo;
import com.ixriza.sdk.push.common.GamePushHelper;
import com.ixriza.sdk.support.game.GameCallbackManager;
import com.ixriza.sdk.utils.StringUtil;

/**
 * Hands a push's custom info on to the game: the action of a tapped push to the game action
 * callback (when it names a game screen) or the support page it names over the game's activity,
 * the data to the registered push callback. Both push generations' taps come here.
 */
public class PushDataHandler {

    public static void handleClick(PushInfo.CustomInfo customInfo) {
        GameAction action = GamePushHelper.parseToGameAction(customInfo.getAction());
        GameActionCallback actionCallback = GameCallbackManager.getInstance().getGameActionCallBack();
        if (action != null && actionCallback != null) {
            actionCallback.action(action);
        }
        PushInfo.SupportPostDetailInfo supportInfo = customInfo.getSupportInfo();
        if (supportInfo != null) {
            Activity activity = Global.getGameActivity();
            if (StringUtil.equals(PushInfo.ACTION_SUPPORT_POST_DETAIL, customInfo.getAction())) {
                SocialManager.getInstance().showPostDetails(activity, supportInfo.getId(), false, "push");
            } else if (StringUtil.equals(PushInfo.ACTION_QUESTION_ISSUE_DETAIL, customInfo.getAction())) {
                SocialManager.getInstance().showCsSession(activity, supportInfo.getId());
            } else {
                SocialManager.getInstance().showPendingSession(activity, supportInfo.getId(), "push");
            }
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
