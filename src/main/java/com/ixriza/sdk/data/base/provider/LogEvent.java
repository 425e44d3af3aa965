/*
 * Router action that takes the event name and argument map out of the request, passes them to
 * EventReportManager, and returns null instead of a response.
 */
package com.ixriza.sdk.data.base.provider;

import android.content.Context;

import com.ixriza.sdk.data.base.EventReportManager;
import com.ixriza.sdk.router.RouterAction;
import com.ixriza.sdk.router.RouterRequest;
import com.ixriza.sdk.router.RouterResponse;

import java.util.Map;

/**
 * 汇报自定义事件: "EventName" and "EventArgs" (a String map), as DataProvider.logEvent sends them.
 */
public class LogEvent implements RouterAction<String> {
    @Override
    public RouterResponse<String> invoke(Context context, RouterRequest request) {
        Map<String, Object> params = request.getRequestMap();
        String eventName = (String) params.get("EventName");
        // The cast is unchecked; a missing key gives null for either value, and that null is
        // passed on as is.
        Map<String, String> eventArgs = (Map<String, String>) params.get("EventArgs");
        EventReportManager.getInstance().reportEvent(eventName, eventArgs);
        return null;
    }

    @Override
    public String getName() {
        return "LogEvent";
    }
}
