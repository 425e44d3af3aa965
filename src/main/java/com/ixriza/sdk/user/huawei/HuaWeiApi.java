/*
 * Runs the Huawei game login through the HMS agent. connect passes the agent's connect result code
 * to the caller. login asks the agent for the game user, copies the returned fields into a
 * HuaWeiGameLoginInfo, and reports either success or the return code. When the agent signals an
 * account change, the SDK is released and marked for reload, and the registered reload listener
 * restarts the game.
 */
package com.ixriza.sdk.user.huawei;

import android.app.Activity;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.IxriZaBase;
import com.ixriza.sdk.user.base.OnReloadListener;
import com.ixriza.sdk.user.base.UserCallbackManager;

public class HuaWeiApi extends HuaWeiContext<HuaWeiGameLoginInfo> {

    @Override public void connect(final Activity activity, final HuaWeiContext.HuaWeiConnectCallback callback) {
        try {
            HMSAgent.connect(activity, new ConnectHandler() {
                @Override public void onConnect(int rst) {
                    callback.onConnect(rst);
                }
            });
        } catch (Throwable e) {
            // Any throwable from the agent is only printed, so the callback is not invoked in that
            // case.
            e.printStackTrace();
        }

    }

    @Override public void login(final Callback<HuaWeiGameLoginInfo> callback) {
        HMSAgent.Game.login(new LoginHandler() {
            @Override public void onResult(int retCode, GameUserData userInfo) {
                // Success needs both return code 0 and non-null user data. If the auth flag is
                // anything other than 1, neither onSucces nor onError is called.
                if (retCode == 0 && userInfo != null) {
                    if (1 == userInfo.getIsAuth().intValue()) {
                        HuaWeiGameLoginInfo huaWeiGameLoginInfo = new HuaWeiGameLoginInfo();
                        huaWeiGameLoginInfo.setPlayerId(userInfo.getPlayerId());
                        huaWeiGameLoginInfo.setDisplayName(userInfo.getDisplayName());
                        huaWeiGameLoginInfo.setGameAuthSign(userInfo.getGameAuthSign());
                        huaWeiGameLoginInfo.setIsAuth(userInfo.getIsAuth());
                        // The numeric level is stored as text, so a level of 12 becomes "12".
                        huaWeiGameLoginInfo.setPlayerLevel(String.valueOf(userInfo.getPlayerLevel().intValue()));
                        huaWeiGameLoginInfo.setTs(userInfo.getTs());
                        if (callback != null) {
                            callback.onSucces(retCode, huaWeiGameLoginInfo);
                        }
                    }
                } else if (callback != null) {
                    callback.onError(retCode);
                }
            }

            @Override public void onChange() {
                OnReloadListener onReloadListener = UserCallbackManager.getInstance().getOnReloadListener();
                // The reload sequence runs only when a reload listener is registered. Otherwise
                // the change notice is ignored.
                if (onReloadListener != null) {
                    IxriZaBase.release();
                    Global.setIsReloadGame(true);
                    onReloadListener.onReload();
                }
            }
        }, 1);
    }
}
