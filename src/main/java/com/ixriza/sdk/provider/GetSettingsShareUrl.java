/*
 * Router action that returns the share URL from the current game settings, wrapped in a
 * RouterResponse; request arguments are ignored.
 */
package com.ixriza.sdk.provider;

import android.content.Context;

import com.ixriza.sdk.config.ConfigManager;
import com.ixriza.sdk.config.model.GameSettingsWrapper;
import com.ixriza.sdk.router.RouterAction;
import com.ixriza.sdk.router.RouterRequest;
import com.ixriza.sdk.router.RouterResponse;

public class GetSettingsShareUrl implements RouterAction<String> {
    @Override
    public RouterResponse<String> invoke(Context context, RouterRequest request) {
        GameSettingsWrapper.Settings settings = ConfigManager.getSettings();
        RouterResponse<String> response = new RouterResponse<>();
        // When ConfigManager has no settings yet, the caller gets an empty string rather than
        // null.
        response.setResult(settings == null ? "" : settings.getShareUrl());
        return response;
    }

    @Override
    public String getName() {
        return "GetSettingsShareUrl";
    }
}
