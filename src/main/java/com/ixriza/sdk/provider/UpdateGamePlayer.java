/*
 * Passes four profile strings from the router request map to AppUserManager.updateGameRole.
 */
package com.ixriza.sdk.provider;

import android.content.Context;

import com.ixriza.sdk.appuser.AppUserManager;
import com.ixriza.sdk.router.RouterAction;
import com.ixriza.sdk.router.RouterRequest;
import com.ixriza.sdk.router.RouterResponse;

import java.util.Map;

/**
 * Router action named "UpdateGamePlayer": hands the game player's profile that
 * core.provider.SocialProvider sends to AppUserManager.updateGameRole.
 */
public class UpdateGamePlayer implements RouterAction<String> {

    @Override
    public RouterResponse<String> invoke(Context context, RouterRequest request) {
        Map<String, Object> requestMap = request.getRequestMap();
        // A missing key passes null; a value that is not a String throws ClassCastException before
        // the update is made.
        AppUserManager.updateGameRole((String) requestMap.get("PlayerName"), (String) requestMap.get("SysPhoto"),
                (String) requestMap.get("PlayerId"), (String) requestMap.get("ServerId"));
        // No response object is built; the caller gets null.
        return null;
    }

    @Override
    public String getName() {
        return "UpdateGamePlayer";
    }
}
