/*
 * Stand-in for Huawei HMS Agent (LoginHandler), which can't be had here: only the members the SDK
 * calls.
 */
package com.huawei.android.hms.agent.game.handler;

import com.huawei.hms.support.api.entity.game.GameUserData;

public interface LoginHandler {
    void onResult(int retCode, GameUserData userData);

    void onChange();
}
