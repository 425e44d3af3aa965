/*
 * Maps a push message's action string onto the game action it should trigger, or returns null when
 * nothing matches.
 */
package com.ixriza.sdk.push.common;

import com.ixriza.sdk.base.game.GameAction;
import com.ixriza.sdk.push.bean.PushInfo;
import com.ixriza.sdk.utils.StringUtil;

public class GamePushHelper {

    /**
     * 将推送的动作转为 GameAction
     */
    public static GameAction parseToGameAction(String action){
        // Stays null for an empty action or for any string other than the four known push action
        // constants, so callers must null-check the result.
        GameAction gameAction = null;
        if(!StringUtil.isEmpty(action)){
            if(StringUtil.equals(PushInfo.ACTION_GAME_EVENT_CENTER,action)){
                gameAction = GameAction.OpenEventCenter;
            }else if(StringUtil.equals(PushInfo.ACTION_GAME_MALL,action)){
                gameAction = GameAction.OpenGameMall;
            }else if(StringUtil.equals(PushInfo.ACTION_GAME_INFO_CENTER,action)){
                gameAction = GameAction.OpenInfoCenter;
            }else if(StringUtil.equals(PushInfo.ACTION_GAME_MAIL_LIST,action)){
                gameAction = GameAction.OpenMailList;
            }
        }
        return gameAction;
    }
}
