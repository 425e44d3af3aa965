/*
 * Router action that answers any request by wrapping the id from AppUserManager in a
 * RouterResponse; neither the request nor the context is read.
 */
package com.ixriza.sdk.provider;

import android.content.Context;

import com.ixriza.sdk.appuser.AppUserManager;
import com.ixriza.sdk.router.RouterAction;
import com.ixriza.sdk.router.RouterRequest;
import com.ixriza.sdk.router.RouterResponse;

public class GetAppUserId implements RouterAction<Long> {
    @Override
    public RouterResponse<Long> invoke(Context context, RouterRequest request) {
        long uid = AppUserManager.getAppUserId();
        RouterResponse<Long> response = new RouterResponse<>();
        response.setResult(uid);
        return response;
    }

    @Override
    public String getName() {
        // Name under which this action is looked up.
        return "GetAppUserId";
    }
}
