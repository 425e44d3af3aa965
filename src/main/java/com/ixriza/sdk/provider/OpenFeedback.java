/*
 * Router action that starts the feedback flow for the "entry" value in the request map, returning
 * null on every path.
 */
package com.ixriza.sdk.provider;

import android.app.Activity;
import android.content.Context;

import com.ixriza.sdk.SocialManager;
import com.ixriza.sdk.router.RouterAction;
import com.ixriza.sdk.router.RouterRequest;
import com.ixriza.sdk.router.RouterResponse;

import java.util.Map;

public class OpenFeedback implements RouterAction<String> {

    @Override
    public RouterResponse<String> invoke(Context context, RouterRequest request) {
        Map<String, Object> requestMap = request.getRequestMap();
        // Without a map or an "entry" key nothing is shown; the context must be an Activity, since
        // it is cast before being passed on.
        if (requestMap != null && requestMap.containsKey("entry")) {
            String entry = (String) requestMap.get("entry");
            SocialManager.getInstance().showFeedbackFlow((Activity) context, entry);
        }
        return null;
    }

    @Override
    public String getName() {
        return "OpenFeedback";
    }
}
