/*
 * Router action registered as "ReportLogin". It hands the request's "UserId" entry to
 * ReportManager's login report and returns null, so the caller gets no response object.
 */
package com.ixriza.sdk.data.provider;

import android.content.Context;

import com.ixriza.sdk.data.ReportManager;
import com.ixriza.sdk.router.RouterAction;
import com.ixriza.sdk.router.RouterRequest;
import com.ixriza.sdk.router.RouterResponse;

/**
 * 汇报登录事件
 */
public class ReportLogin implements RouterAction<String> {

    @Override
    public RouterResponse<String> invoke(Context context, RouterRequest request) {
        // The cast expects a String value. A missing "UserId" key gives null, which is passed to
        // reportLogin as is.
        String userId = (String) request.getRequestMap().get("UserId");
        ReportManager.getInstance().reportLogin(userId);
        return null;
    }

    @Override
    public String getName() {
        return "ReportLogin";
    }

}
