/*
 * Router action that answers any request by wrapping the push token from PushManager in a
 * RouterResponse; the context and request are not read.
 */
package com.ixriza.sdk.push.provider;

import android.content.Context;

import com.ixriza.sdk.push.PushManager;
import com.ixriza.sdk.router.RouterAction;
import com.ixriza.sdk.router.RouterRequest;
import com.ixriza.sdk.router.RouterResponse;

public class GetToken implements RouterAction<String> {
    @Override
    public RouterResponse<String> invoke(Context context, RouterRequest routerRequest) {
        RouterResponse<String> routerResponse = new RouterResponse<>();
        routerResponse.setResult(PushManager.getInstance().getToken());
        return routerResponse;
    }

    @Override
    public String getName() {
        // Key under which RouterProvider.addAction stores this action and findAction looks it up.
        return "GetToken";
    }
}
