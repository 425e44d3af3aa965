/*
 * Stand-in for Huawei HMS Agent (HMSAgent), which can't be had here: only the members the SDK
 * calls. With no HMS on the device every call answers "not available".
 */
package com.huawei.android.hms.agent;

import android.app.Activity;

import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;

public final class HMSAgent {
    /** The result code of every call here: HMS is not installed. */
    public static final int RESULT_HMS_NOT_AVAILABLE = -1005;

    public static void connect(Activity activity, ConnectHandler handler) {
        handler.onConnect(RESULT_HMS_NOT_AVAILABLE);
    }

    public static void checkUpdate(Activity activity, CheckUpdateHandler handler) {
        handler.onResult(RESULT_HMS_NOT_AVAILABLE);
    }

    public static void destroy() {
    }

    public static final class Game {
        public static void login(LoginHandler handler, int forceLogin) {
            handler.onResult(RESULT_HMS_NOT_AVAILABLE, null);
        }
    }
}
