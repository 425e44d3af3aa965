/*
 * Stand-in for Huawei HMS Agent (HMSAgent), which can't be had here: only the members the SDK
 * calls. HMS counts as present: connecting and the update check succeed, and a game login opens
 * the stand-in HMS sign-in screen (BridgeActivity), whose answer, the player it made from the
 * account entered or a cancel, goes to the login handler.
 */
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Intent;

import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.hms.activity.BridgeActivity;
import com.huawei.hms.support.api.entity.game.GameUserData;

public final class HMSAgent {
    public static final int RESULT_SUCCESS = 0;
    /** The result code of a login the player cancelled. */
    public static final int RESULT_CANCELED = -1;

    public static void connect(Activity activity, ConnectHandler handler) {
        handler.onConnect(RESULT_SUCCESS);
    }

    public static void checkUpdate(Activity activity, CheckUpdateHandler handler) {
        handler.onResult(RESULT_SUCCESS);
    }

    public static void destroy() {
        Game.pending = null;
    }

    public static final class Game {
        private static LoginHandler pending;

        public static void login(LoginHandler handler, int forceLogin) {
            pending = handler;
            Application app = ActivityThread.currentApplication();
            app.startActivity(new Intent(app, BridgeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }

        /** The sign-in screen's answer, handed to the handler of the login that opened it. */
        public static void onSignInResult(int retCode, GameUserData userData) {
            LoginHandler handler = pending;
            pending = null;
            if (handler != null) {
                handler.onResult(retCode, userData);
            }
        }
    }
}
