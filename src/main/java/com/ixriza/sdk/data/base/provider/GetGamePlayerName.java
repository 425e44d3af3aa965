package com.ixriza.sdk.data.base.provider;

import android.content.Context;

import com.ixriza.sdk.data.base.DataCache;
import com.ixriza.sdk.router.RouterAction;
import com.ixriza.sdk.router.RouterRequest;
import com.ixriza.sdk.router.RouterResponse;

/**
 * Answers with the game player name that DataCache holds from the last online event (null before one).
 */
public class GetGamePlayerName implements RouterAction<String> {
    @Override
    public RouterResponse<String> invoke(Context context, RouterRequest request) {
        RouterResponse<String> response = new RouterResponse<>();
        response.setResult(DataCache.getInstance().getGamePlayerName());
        return response;
    }

    @Override
    public String getName() {
        return "GetGamePlayerName";
    }
}
